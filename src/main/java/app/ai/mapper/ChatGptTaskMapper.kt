package app.ai.mapper

import app.ai.SuggestionAction
import app.ai.model.AiTask
import app.ai.model.AiTaskTime
import app.id.IdProvider
import app.model.RecurringType
import app.model.TaskType
import app.tasks.model.Task
import app.time.DateTimeProvider
import metadata.EntityMetadata
import org.joda.time.DateTimeZone
import stubs.AiPlanningServer
import util.TimeUtils

/**
 * Turns a task the AI service planned into a suggestion: a new one-off task on the planned day,
 * timed or all-day, with the slot as the service sent it.
 */
class ChatGptTaskMapper(private val idProvider: IdProvider, private val dateTimeProvider: DateTimeProvider) {
    fun toAiTask(planned: AiPlanningServer.PlannedTask): AiTask {
        val id = idProvider.newId()
        val day = TimeUtils.DAY_KEY.print(planned.day)
        val task = Task(
            id, dateTimeProvider.now(DateTimeZone.UTC), null, false, "", "", TaskType.Normal, planned.title, "",
            false, planned.time?.let { TimeUtils.hoursOf(it) } ?: 0f, null, planned.durationMinutes, day, false,
            planned.time == null, "", "", RecurringType.Once, 1, day, "", 0, emptyList(), null, false,
            emptyList(), 0, null, null, false, false, null, emptyList(), emptyList(), EntityMetadata(),
        )
        val start = AiTaskTime(planned.time?.let { "${day}T$it".substring(0, 16) } ?: day, planned.durationMinutes)
        return AiTask(id, SuggestionAction.CREATE, task, null, start, null)
    }
}
