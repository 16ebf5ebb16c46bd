/*
 * Planner event carrying a task, a required recurrence scope and a day string.
 */
package app.ai.ui

import app.tasks.model.RecurrenceScope
import app.tasks.model.Task

data class DeleteTask(
    val task: Task,
    val answer: RecurrenceScope,
    val day: String,
    ) : PlannerEvent()
