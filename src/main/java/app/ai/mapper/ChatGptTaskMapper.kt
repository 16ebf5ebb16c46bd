/*
 * Both toAiTask overloads return an AiTask under the task's id. A PlannedTask becomes a CREATE
 * with no original and no end. A PlannedChange becomes an UPDATE or DELETE over a copy of the
 * stored task, keeping the stored version as originalTask. Slots are date-time strings cut to 16
 * characters, and are blank for all-day tasks.
 */
package app.ai.mapper

import app.ai.SuggestionAction
import app.ai.model.AiTask
import app.ai.model.AiTaskTime
import app.id.IdProvider
import app.model.RecurringType
import app.model.TaskType
import app.tasks.model.Task
import app.tasks.model.atDate
import app.time.DateTimeProvider
import metadata.EntityMetadata
import org.joda.time.DateTimeZone
import stubs.AiPlanningServer
import util.TimeUtils

/**
 * Turns what the AI service planned into suggestions: a new one-off task on the planned day, timed
 * or all-day, with the slot as the service sent it; or a change to a stored task.
 */
class ChatGptTaskMapper(private val idProvider: IdProvider, private val dateTimeProvider: DateTimeProvider) {
    fun toAiTask(planned: AiPlanningServer.PlannedTask): AiTask {
        // One fresh id serves as both the task's id and the suggestion's id.
        val id = idProvider.newId()
        val day = TimeUtils.DAY_KEY.print(planned.day)
        // The task is created now in UTC. startTime is the planned time in hours, or 0 when there
        // is none, and a missing time also makes the task all-day.
        val task = Task(
            id, dateTimeProvider.now(DateTimeZone.UTC), null, false, "", "", TaskType.Normal, planned.title, "",
            false, planned.time?.let { TimeUtils.hoursOf(it) } ?: 0f, null, planned.durationMinutes, day, false,
            planned.time == null, "", "", RecurringType.Once, 1, day, "", 0, emptyList(), null, false,
            emptyList(), 0, null, null, false, false, null, emptyList(), emptyList(), EntityMetadata(),
        )
        // Joins the day key and the time with a T and keeps the first 16 characters; substring
        // throws if the joined string is shorter than that.
        val start = AiTaskTime(planned.time?.let { "${day}T$it".substring(0, 16) } ?: "", planned.durationMinutes)
        return AiTask(id, SuggestionAction.CREATE, task, null, start, null)
    }

    /**
     * A change to a stored task, under the task's id: its original is the task as stored (a
     * recurring one on the occurrence's day). A deletion marks it deleted, archiving marks it
     * archived (both are DELETE suggestions), an update gives it the new day and time; the slot it
     * had before is the suggestion's end.
     */
    fun toAiTask(change: AiPlanningServer.PlannedChange): AiTask {
        // With an occurrence day, atDate moves the stored task to that day, so the change applies
        // to that occurrence; without one the stored task is used as it is.
        val original = change.day?.let { change.task.atDate(TimeUtils.DAY_KEY.print(it)) } ?: change.task
        val task = when (change.kind) {
            AiPlanningServer.ChangeKind.DELETE -> original.copy(isDeleted = true)
            AiPlanningServer.ChangeKind.ARCHIVE -> original.copy(isArchived = true)
            AiPlanningServer.ChangeKind.UPDATE -> original.copy(
                day = change.newDay?.let { TimeUtils.DAY_KEY.print(it) } ?: original.day,
                startTime = change.newTime?.let { TimeUtils.hoursOf(it) } ?: original.startTime,
                isAllDay = original.isAllDay && change.newTime == null,
            )
        }
        // Only an update records the old slot as end. Delete and archive both become DELETE with
        // no end, and they differ only by the isDeleted or isArchived flag on task.
        return if (change.kind == AiPlanningServer.ChangeKind.UPDATE) {
            AiTask(task.id, SuggestionAction.UPDATE, task, original, slot(task), slot(original))
        } else {
            AiTask(task.id, SuggestionAction.DELETE, task, original, slot(task), null)
        }
    }

    /**
     * Built from stored fields: timeFromHours turns startTime back into a clock time before the
     * cut to 16 characters.
     */
    private fun slot(task: Task) = AiTaskTime(
        if (task.isAllDay) "" else "${task.day}T${TimeUtils.timeFromHours(task.startTime)}".substring(0, 16), task.duration,
    )
}
