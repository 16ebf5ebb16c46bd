package model

/** How much of a catalog row is shown. */
enum class DisplayMode { Minimal }
