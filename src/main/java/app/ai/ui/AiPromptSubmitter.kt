/*
 * Logs the prompt submission, then replaces the planner UI state with a loading LoadedState that
 * holds the prompt and a single placeholder chat item. As a flow onStart action it ignores the
 * collector and runs submit.
 */
package app.ai.ui

import analytics.AnalyticsEvent
import app.ai.task.AiTaskEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class AiPromptSubmitter(
    private val viewModel: AiPlannerViewModel,
    private val prompt: String,
    private val shareEnabled: Boolean
) : suspend (FlowCollector<AiTaskEvent>) -> Unit {
    /** Runs as the session flow's onStart action. */
    override suspend fun invoke(collector: FlowCollector<AiTaskEvent>) = submit()

    suspend fun submit() {
        viewModel.analytics.log(AnalyticsEvent.AiPromptSubmitted)
        // isFirstSubmission is true only when the replaced state is LoadingState, such as after a
        // planner reset.
        viewModel._uiState.update { currentState ->
            LoadedState(
                isLoading = true,
                isFirstSubmission = currentState is LoadingState,
                selectedTaskId = null,
                prompt = prompt,
                aiResponses = listOf(LoadingChatItem(id = viewModel.idProvider.newId())),
                isEnergyLevelEnabled = shareEnabled
            )
        }
    }
}
