package app.ai.ui

import app.ai.model.AiTask
import app.model.DialogAnswer

/**
 * Planner event; saveAnswer may be null, unlike the answer in DeleteTask.
 */
data class AcceptChange(
    val aiTask: AiTask,
    val saveAnswer: DialogAnswer?,
    ) : PlannerEvent()
