/*
 * For a non-null request, dispatch emits DayTimelineRequested with ACCEPTED when the loaded
 * response with the request's id is a PendingTaskOutcome, then always emits DismissModalSheet. A
 * null request emits nothing.
 */
package app.ai.ui

import app.ai.SuggestionStatus
import app.ai.model.AiTask

internal class ShareStateNotifier(
	private val request: AiTask?,
	private val shareState: UiState,
	private val onEvent: (ScreenEvent) -> Unit
) {
	fun dispatch() {
		request?.let { shareRequest ->
			(shareState as? LoadedState)
				?.aiResponses
				?.firstOrNull { item: ChatItem -> item.id == shareRequest.id }
				?.let { outcome ->
					if (outcome is PendingTaskOutcome) {
						onEvent(DayTimelineRequested(outcome.task.info.task.day, SuggestionStatus.ACCEPTED, outcome.id))
					}
				}
			onEvent(DismissModalSheet)
		}
	}
}
