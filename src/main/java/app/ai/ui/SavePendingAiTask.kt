package app.ai.ui

import app.tasks.model.Task

/**
 * Planner event with a single pending task; equality compares only it.
 */
data class SavePendingAiTask(
    val pendingTask: Task,
    ) : PlannerEvent()
