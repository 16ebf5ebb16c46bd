/*
 * Each collection of createStateFlow runs one planning request. It clears events, reads today and
 * every stored task, and emits the answer's events in order while appending each one to events, so
 * answerEvents shows the same list growing. A failure yields a single FAILED status. A success
 * yields a PENDING status with the message, then new-task suggestions, then changes, all mapped by
 * ChatGptTaskMapper. sendFeedback passes a rating straight to the service.
 */
package app.ai

import aiplanner.AiResponseFeedback
import androidx.compose.runtime.MutableState
import app.ai.mapper.ChatGptTaskMapper
import app.ai.task.AiTaskEvent
import app.ai.task.TaskProgressEvent
import app.ai.task.TaskResult
import app.ai.task.TaskStatus
import app.ai.task.TaskStatusEvent
import app.ai.task.TaskStatusInfo
import app.data.TaskDataSource
import app.id.IdProvider
import app.time.DateTimeProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import permission.PermissionState
import stubs.AiPlanningServer

/**
 * The planner's link to the AI planning service (here the stand-in [AiPlanningServer]): a prompt,
 * with the tasks [taskDataSource] holds, becomes a flow of events, first the service's message (or
 * its failure), then one event per suggested task or change to a stored task.
 */
class AiManager(
    private val taskMapper: ChatGptTaskMapper,
    private val idProvider: IdProvider,
    private val dateTimeProvider: DateTimeProvider,
    private val taskDataSource: TaskDataSource? = null,
) {
    private val events = MutableStateFlow<List<AiTaskEvent>>(emptyList())

    /** The events of the latest answer, as they arrive (AiViewModel's source). */
    val answerEvents: StateFlow<List<AiTaskEvent>> = events

    fun createStateFlow(
        prompt: String,
        imageData: ByteArray?,
        userId: String,
        theme: String,
        permissionState: MutableState<*>,
        shareFunctionPermission: PermissionState,
    ): Flow<AiTaskEvent> = flow {
        // The flow is cold, so this runs on every collection: collecting twice sends the prompt
        // twice and restarts the list.
        events.value = emptyList()
        val today = dateTimeProvider.now(null).toLocalDate()
        // Int.MAX_VALUE asks for all recent tasks and first takes one snapshot of them; with no
        // data source the service sees no tasks.
        val stored = taskDataSource?.getRecentTasks(Int.MAX_VALUE)?.first().orEmpty()
        // imageData only tells the service whether an image came with the prompt; its bytes are
        // not sent.
        when (val answer = AiPlanningServer.plan(prompt, today, imageData != null, stored)) {
            is AiPlanningServer.Answer.Failure -> emit(status(TaskStatus.FAILED, answer.message).also { events.value += it })
            is AiPlanningServer.Answer.Tasks -> {
                emit(status(TaskStatus.PENDING, answer.message).also { events.value += it })
                for (planned in answer.tasks) {
                    val task = taskMapper.toAiTask(planned)
                    // The event id is the task's own id, so each event can be matched to its
                    // suggestion.
                    emit(TaskProgressEvent(task.id, task).also { events.value += it })
                }
                for (change in answer.changes) {
                    val task = taskMapper.toAiTask(change)
                    emit(TaskProgressEvent(task.id, task).also { events.value += it })
                }
            }
        }
    }

    fun sendFeedback(response: AiResponseFeedback) {
        AiPlanningServer.feedback(response.prompt, response.isHelpful)
    }

    /**
     * Every status event gets a fresh id from idProvider.
     */
    private fun status(status: TaskStatus, message: String) =
        TaskStatusEvent(TaskStatusInfo(idProvider.newId(), TaskResult(status, message)))
}
