package app.ai.ui

import app.tasks.model.Task as TaskTimestamp

/**
 * Planner event with a single pending task timestamp; equality compares only it.
 */
data class SavePendingAiTask(
    val pendingTask: TaskTimestamp,
    ) : PlannerEvent()
