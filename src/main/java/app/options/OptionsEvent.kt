package app.options

/** The event that shows or hides the options. */
object OptionsEvent
