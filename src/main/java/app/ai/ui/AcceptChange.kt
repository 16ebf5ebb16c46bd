/*
 * Planner event carrying an AI task and an optional recurrence scope.
 */
package app.ai.ui

import app.ai.model.AiTask
import app.tasks.model.RecurrenceScope

data class AcceptChange(
    val aiTask: AiTask,
    val saveAnswer: RecurrenceScope?,
    ) : PlannerEvent()
