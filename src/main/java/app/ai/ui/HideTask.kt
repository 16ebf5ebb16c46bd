package app.ai.ui

import app.tasks.model.Task

/**
 * Planner event carrying only a task, without DeleteTask's answer or day.
 */
data class HideTask(val task: Task) : PlannerEvent()
