/*
 * Alert row model with its four types. RemoteSync turns Start, End and Time alerts into alarm
 * times and skips Other.
 */
package app.editorui

import ids.IdGenerator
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
) {
    /**
     * This alert as a row of task [taskId]. One that is not yet that task's row (a new one, or one
     * taken from another task) gets an id of its own, so storing it leaves the other task's row alone.
     */
    fun ownedBy(taskId: String): AlertItem =
        copy(id = if (this.taskId == taskId) id else IdGenerator.newId(), taskId = taskId)
}

/**
 * RemoteSync stores these constant names as the notification type, so renaming a constant changes
 * the stored text.
 */
enum class AlertType { Start, End, Other, Time }
