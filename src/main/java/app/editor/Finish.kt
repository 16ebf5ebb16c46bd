package app.editor

/**
 * Data class equality means two Finish events with equal goToDay compare equal.
 */
data class Finish(val goToDay: String) : EditorEvent()
