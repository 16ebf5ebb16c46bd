package app.editorui

/** The duration the duration picker shows as selected. */
data class SelectedDuration(val minutes: Int)
