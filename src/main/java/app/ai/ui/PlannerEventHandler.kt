/*
 * Dispatches one planner event, fixed at construction, to the view model. Most branches delegate
 * to a view model method, repository, preference store or analytics call. Reset and option
 * toggling edit the view model's state flows directly. handle is suspending, so it runs inside a
 * coroutine.
 */
package app.ai.ui

import analytics.AnalyticsEvent
import kotlinx.coroutines.flow.update

internal class PlannerEventHandler(
    private val event: PlannerEvent,
    private val viewModel: AiPlannerViewModel
) {
    suspend fun handle() {
        // Picked and captured images both end in setImageUri. HideTask goes through deleteTask,
        // while DeleteTask uses deleteWithScope with the answer and the day.
        when (event) {
            is CaptureImageRequested -> viewModel.captureImage()
            is ImagePicked -> viewModel.setImageUri(event.uri)
            is ImageCaptured -> viewModel.setImageUri(event.uri)
            is ScheduleSyncRequested -> viewModel.syncSchedule(event.request)
            is SaveTimelineNavigationArgs -> viewModel.timelineNavigationEventHolder.save(event.taskId, event.taskDay)
            is AiResponseCompleted -> viewModel.analytics.log(AnalyticsEvent.AiResponseCompleted)
            is AiResponseReceived -> viewModel.submitFeedback(event.response)
            is HideTask -> viewModel.deleteTask(event.task)
            is DeleteTask -> viewModel.deleteWithScope(event.task, event.answer, event.day)
            is TaskPlanRequested -> viewModel.applyTaskTimeline(event.request, event.day)
            is ResetPlannerState -> handleResetPlannerState()
            is ToggleOptionVisibility -> handleToggleOptionVisibility(
                isFirstSubmission = event.isFirstSubmission,
                prompt = event.prompt
            )

            is AcceptChange -> viewModel.acceptSuggestion(event.aiTask, event.saveAnswer)
            is TaskSelectionCleared -> viewModel.pendingAiTaskRepository.clear()
            is SavePendingAiTask -> viewModel.pendingAiTaskRepository.save(event.pendingTask)
            is SavePermission -> viewModel.preferences.savePermission(event.permission)
            is DayTimelineRequested -> viewModel.updateSuggestionStatus(event.taskId, event.status)
        }
    }

    private fun handleResetPlannerState() {
        // Any running job is cancelled before the input and UI state are cleared.
        viewModel.job?.cancel()
        viewModel._inputState.update {
            // Input returns to empty text with its four flags false, not processing, enabled, and
            // with no selected image.
            it.copy("", false, false, false, false, isProcessing = false, isInputEnabled = true, selectedImageUri = null)
        }
        // Going back to LoadingState makes the next AiPromptSubmitter run set isFirstSubmission to
        // true.
        viewModel._uiState.update { LoadingState }
    }

    /**
     * Only a LoadedState changes. selectedTaskId becomes the prompt on a first submission and null
     * otherwise, so true with prompt abc gives abc. Any other state is returned unchanged.
     */
    private fun handleToggleOptionVisibility(isFirstSubmission: Boolean, prompt: String?) {
        viewModel._uiState.update {
            if (it is LoadedState) {
                it.copy(selectedTaskId = if (isFirstSubmission) prompt else null)
            } else {
                it
            }
        }
    }
}
