/*
 * Turns each list of AI task events into the list of tasks those events carry, and emits that list
 * downstream.
 */
package app.ai.viewmodel

import app.ai.model.AiTask
import app.ai.task.AiTaskEvent
import app.ai.task.TaskProgressEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * The mapping step of AiViewModel's state: kind 0 turns the AI manager's latest events into the
 * tasks it suggested. The arity and continuation arguments are those of the compiled lambda.
 */
class ManagerStateTransform(
    arity: Int,
    continuation: Any?,
    private val kind: Int,
) : suspend (FlowCollector<List<AiTask>>, List<AiTaskEvent>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<AiTask>>, events: List<AiTaskEvent>) {
        // Only TaskProgressEvents count, kept in their order; a list with none still emits an
        // empty list.
        collector.emit(events.filterIsInstance<TaskProgressEvent>().map { it.task })
    }
}
