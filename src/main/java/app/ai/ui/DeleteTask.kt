package app.ai.ui

import app.model.DialogAnswer
import app.model.TaskTimestamp

/**
 * Planner event; answer is required here and the day is a plain string.
 */
data class DeleteTask(
    val task: TaskTimestamp,
    val answer: DialogAnswer,
    val day: String,
    ) : PlannerEvent()
