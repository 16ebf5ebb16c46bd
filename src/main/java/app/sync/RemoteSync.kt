/*
 * refresh reads the tasks for today's and tomorrow's day keys once. It works out each enabled
 * alert's fire time on both days and keeps only those after now. The earliest remaining time
 * becomes the task's alarm and its stored notification, both keyed by the task id. A task with no
 * time left has both removed through clearTask.
 */
package app.sync

import alarms.AlarmScheduler
import app.calendar.CalendarRepository
import app.data.TaskDataSource
import app.editorui.AlertItem
import app.editorui.AlertType
import app.notifications.NotificationEntity
import app.notifications.NotificationsDaoHolder
import app.tasks.model.Task
import app.tasks.model.atDate
import app.time.DateTimeProvider
import app.util.EditorSupport
import kotlinx.coroutines.flow.first
import org.joda.time.DateTime
import org.joda.time.LocalDate
import util.TimeUtils

/**
 * The reminder scheduler: each of today's and tomorrow's tasks holds one alarm, at its next enabled
 * alert, and the notification it will show is stored; a task whose reminders were dropped loses both.
 */
class RemoteSync(
    private val alarms: AlarmScheduler,
    private val tasks: TaskDataSource,
    private val notifications: NotificationsDaoHolder,
    private val dateTimeProvider: DateTimeProvider,
) {
    /**
     * The alarm and the notification share the task id as their key, so a single id removes both.
     */
    suspend fun clearTask(taskId: String) {
        alarms.cancel(taskId)
        notifications.delete(taskId)
    }

    suspend fun refresh() {
        val now = dateTimeProvider.now(null)
        val days = listOf(TimeUtils.dayKey(now), TimeUtils.dayKey(now.plusDays(1)))
        for (task in tasks.tasksForDates(days).first()) {
            // Each candidate keeps its day so the notification can record it. When two times are
            // equal, minByOrNull keeps the first one, so today wins over tomorrow.
            val next = days.flatMap { day -> alertTimes(task, day).map { (alert, at) -> Triple(day, alert, at) } }
                .filter { it.third.isAfter(now) }.minByOrNull { it.third }
            if (next == null) {
                clearTask(task.id)
            } else {
                val (day, alert, at) = next
                // Example: alerts at 09:00 today, already past, and 08:30 tomorrow leave
                // tomorrow's 08:30, so the alarm targets it and tomorrow's day key is stored.
                alarms.schedule(task.id, at.millis)
                notifications.insert(
                    NotificationEntity(
                        task.id, alert.type.name, task.id, task.title, dateTimeProvider.formatTime(at.toLocalTime(), 0),
                        day, alert.minutes ?: 0, alert.time, at.millis, "scheduled",
                    ),
                )
            }
        }
    }

    /** When [task]'s enabled alerts go off on [day]; none when it does not take place that day. */
    private fun alertTimes(task: Task, day: String): List<Pair<AlertItem, DateTime>> {
        // A recurring task is read through atDate for that day, and whether it occurs is checked
        // against the recurrence rule rather than the stored day.
        val onDay = if (task.isRecurring()) task.atDate(day) else task
        val occurs = if (task.isRecurring()) {
            CalendarRepository().occursOn(
                onDay.recurringType, onDay.repeatInterval, day, onDay.repeatStart.ifEmpty { day }, onDay.repeatEnd,
                onDay.repeatDays.map { it.ordinal },
            )
        } else {
            onDay.day == day
        }
        // Completed, deleted or archived instances get no times; if both days end up empty,
        // refresh calls clearTask.
        if (!occurs || onDay.isCompleted() || onDay.isDeleted || onDay.isArchived) return emptyList()
        val start = EditorSupport().startOn(onDay, day)
        return onDay.alerts.filter { it.isEnabled }.mapNotNull { alert ->
            val at = when (alert.type) {
                // The time is placed on day in the default zone, even for all-day tasks; an alert
                // without a time is dropped.
                AlertType.Time -> alert.time?.let { LocalDate.parse(day).toDateTime(it) }
                AlertType.Start -> if (onDay.isAllDay) null else start.minusMinutes(alert.minutes ?: 0)
                // End alerts count back from the end: with duration 60 and minutes 10, the alert
                // fires 50 minutes after the start.
                AlertType.End -> if (onDay.isAllDay) null else start.plusMinutes(onDay.duration - (alert.minutes ?: 0))
                AlertType.Other -> null
            }
            at?.let { alert to it }
        }
    }
}
