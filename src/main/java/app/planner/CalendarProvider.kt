package app.planner

/** Where an imported calendar comes from. */
enum class CalendarProvider { GOOGLE, OUTLOOK, DEVICE }
