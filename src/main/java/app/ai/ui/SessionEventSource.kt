/*
 * Ends a prompt's answer flow. The same class serves as both the completion handler and the
 * failure handler, and both paths only rewrite owner._uiState.
 */
package app.ai.ui

import app.ai.model.AiError
import app.ai.task.AiTaskEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * The end of a prompt's session. Kind 0 (onCompletion): the answer is complete, so the loading
 * placeholder goes and the state stops loading. Kind 1 (catch): the request failed, and the
 * screen shows the error.
 */
internal class SessionEventSource(
    private val owner: AiPlannerViewModel,
    private val kind: Int,
) : suspend (FlowCollector<AiTaskEvent>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<AiTaskEvent>, cause: Throwable?) {
        // Any kind other than 0 takes the error path. A null cause gives the message "null", and a
        // cause with no message gives its toString.
        when (kind) {
            // update reruns the lambda until its result is stored against an unchanged state. A
            // LoadedState holding [message, loading] becomes [message] with isLoading false; other
            // states stay as they are.
            0 -> owner._uiState.update { state ->
                if (state is LoadedState) {
                    state.copy(isLoading = false, aiResponses = state.aiResponses.filter { it !is LoadingChatItem })
                } else {
                    state
                }
            }
            else -> owner._uiState.update { ErrorState(AiError(cause?.message ?: cause.toString())) }
        }
    }
}
