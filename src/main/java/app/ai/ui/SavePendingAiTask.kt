package app.ai.ui

import app.model.TaskTimestamp

/**
 * Planner event with a single pending task timestamp; equality compares only it.
 */
data class SavePendingAiTask(
    val pendingTask: TaskTimestamp,
    ) : PlannerEvent()
