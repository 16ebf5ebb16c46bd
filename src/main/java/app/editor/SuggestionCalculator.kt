/*
 * Suggests a start time for a task of a given length on a given day. It loads that day's tasks
 * once and keeps recurring tasks only if they occur that day and are not completed, archived or
 * hidden. It then takes the timed tasks, sorted by a task comparator, and turns the gap after each
 * one into a slot. For another day the first slot that is long enough wins; for today the choice
 * also takes the current time into account, rounded to a 15-minute step.
 */
package app.editor

import app.calendar.CalendarRepository
import app.time.DateTimeProvider
import app.tasks.model.atDate
import app.util.EditorSupport
import app.data.TaskDataSource
import util.TimeUtils
import kotlinx.coroutines.flow.first
import org.joda.time.LocalTime
import org.joda.time.Minutes

class SuggestionCalculator(
    val taskDataSource: TaskDataSource,
    val calendarRepository: CalendarRepository,
    val dateTimeProvider: DateTimeProvider,
    val editorSupport: EditorSupport,
) {
    suspend fun suggestStartTime(targetDate: String, durationMinutes: Int): LocalTime {
        val days = listOf(targetDate)
        // first() waits for the flow's first emission and takes only that one.
        val tasks = taskDataSource.tasksForDates(days).first()
        val dayTasks = tasks.mapNotNull { task ->
            if (!task.isRecurring()) return@mapNotNull task
            val localTask = task.atDate(targetDate)
            // A recurring task with an empty repeatStart is checked as if its recurrence began on
            // the target day.
            val startDay = localTask.repeatStart.ifEmpty { targetDate }
            val weekDays = localTask.repeatDays.map { it.ordinal }
            val occurs = calendarRepository.occursOn(
                localTask.recurringType,
                localTask.repeatInterval,
                targetDate,
                startDay,
                localTask.repeatEnd,
                weekDays,
            )
            if (!occurs || localTask.isCompleted() || localTask.isArchived || localTask.isHidden) {
                return@mapNotNull null
            }
            localTask
        }
        // Only timed tasks shape the slots; all-day, inbox and backlog tasks are left out.
        val timedTasks = dayTasks
            .filter { !it.isAllDay && !it.isInInbox && !it.isBacklog() }
            .sortedWith(TaskComparator(1))
        val openSlots = if (timedTasks.isNotEmpty()) {
            // Each task gives at most one slot, from its end (its start on targetDate plus its
            // duration) to the next task's start. Tasks that overlap or touch give no slot, and
            // the time before the first task is never a slot. Example: A at 9:00 for 60 minutes
            // and B at 11:00 give a 10:00–11:00 slot of 60 minutes.
            timedTasks.mapIndexed { index, task ->
                val gapStart = editorSupport.startOn(task, targetDate)
                    .plusMinutes(task.duration).toLocalTime()
                if (index < timedTasks.size - 1) {
                    val nextStart = TimeUtils.timeFromHours(timedTasks[index + 1].startTime)
                    if (nextStart.isAfter(gapStart)) {
                        TimeSlot(gapStart, nextStart, Minutes.minutesBetween(gapStart, nextStart).minutes)
                    } else null
                } else {
                    // The last gap runs up to the latest time of the day.
                    val property = LocalTime().millisOfDay()
                    // withMaximumValue on millisOfDay gives 23:59:59.999; LocalTime() only
                    // supplies the field.
                    val end = property.withMaximumValue()
                    if (end.isAfter(gapStart)) {
                        TimeSlot(gapStart, end, Minutes.minutesBetween(gapStart, end).minutes)
                    } else null
                }
            }.filterNotNull()
        } else emptyList()
        val now = dateTimeProvider.now(null)
        val currentTime = TimeUtils.roundToStep(now.toLocalTime(), 15)
        val isToday = TimeUtils.dayKey(now) == targetDate
        // For another day the current time plays no part in the choice.
        if (!isToday) {
            val suggestion = openSlots.firstOrNull { it.duration >= durationMinutes }
            return if (suggestion != null) {
                TimeUtils.roundToStep(suggestion.start, 15)
            } else {
                // When no slot fits, the fallback is the current time from LocalTime(), rounded up
                // to a whole hour.
                LocalTime().hourOfDay().roundCeilingCopy()
            }
        }
        if (openSlots.isNotEmpty()) {
            // A slot fits today if it ends after now and now plus the duration does not pass its
            // end. Example: now 14:00, duration 30, slot 13:00–15:00: it fits, and since it starts
            // before now, 14:00 is returned.
            val significantGaps = openSlots.filter { it.duration >= durationMinutes }
            val gap = significantGaps.firstOrNull {
                it.end.isAfter(currentTime) &&
                    (currentTime.plusMinutes(durationMinutes).isBefore(it.end) || currentTime.plusMinutes(durationMinutes).isEqual(it.end))
            }
            if (gap != null) {
                val startLocalTime = gap.start
                if (startLocalTime.isBefore(currentTime)) {
                    return currentTime
                }
                return TimeUtils.roundToStep(startLocalTime, 15)
            }
            // If no slot fits, the suggestion is the end of the last slot, rounded to 15 minutes.
            return TimeUtils.roundToStep(openSlots.last().end, 15)
        }
        // A day without timed tasks gets the rounded current time.
        return currentTime
    }
}
