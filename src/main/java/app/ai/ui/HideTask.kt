package app.ai.ui

import app.model.TaskTimestamp

/**
 * Planner event carrying only a task timestamp, without DeleteTask's answer or day.
 */
data class HideTask(val task: TaskTimestamp) : PlannerEvent()
