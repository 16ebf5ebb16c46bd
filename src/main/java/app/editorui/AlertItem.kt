package app.editorui

import org.joda.time.LocalTime

/**
 * An alert of a task (table `alert`). Start and End alerts fire [minutes] before the start or the
 * end, Time alerts at [time] of the task's day; disabled alerts are shown in the editor only.
 */
data class AlertItem(
    val id: String,
    val type: AlertType,
    val isEnabled: Boolean,
    val minutes: Int?,
    val time: LocalTime?,
    val taskId: String = "",
)

enum class AlertType { Start, End, Other, Time }
