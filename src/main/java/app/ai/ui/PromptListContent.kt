/*
 * Builds the prompt screen's lazy list. Each call to invoke first appends a header item, a body
 * item and a footer item, in that order. It then appends an error banner when the state is
 * ErrorState, or, when the state is LoadedState, one row per non-cancelled response followed by a
 * list footer. The class keeps no state of its own and only passes the constructor's values and
 * callbacks into the composables it places.
 */
package app.ai.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.style.PromptColors

/**
 * Because the class implements (LazyListScope) -> Unit, an instance can be passed directly as the
 * content of a lazy list builder.
 */
internal class PromptListContent(
	private val state: UiState,
	private val density: Float,
	private val isExpanded: Boolean,
	private val colors: PromptColors,
	private val headerState: PromptHeaderState,
	private val onEvent: (ScreenEvent) -> Unit,
	private val onConfirm: () -> Unit,
	private val onCancel: () -> Unit,
	private val inputState: InputViewUiState,
	private val isVisible: Boolean,
	private val onSelect: (ChatItem) -> Unit,
	private val isLoading: Boolean,
	private val permissionState: MutableState<*>,
	private val elevation: Float,
	private val cameraPermission: ManagedActivityResultLauncher<String, Boolean>,
	private val promptState: MutableState<*>,
	private val onCardAction: (Any?, Any?, Any?, Any?) -> Unit,
	private val onRetry: (ChatItem) -> Unit,
	private val onClose: () -> Unit
) : (LazyListScope) -> Unit {
	override fun invoke(scope: LazyListScope) {
		// Prompt UI section
		scope.item {
			PromptHeader(
				state = state,
				density = density,
				isExpanded = isExpanded,
				colors = colors,
				headerState = headerState,
				onEvent = onEvent,
				onConfirm = onConfirm,
				onCancel = onCancel
			)
		}
		scope.item {
			PromptBody(state, inputState, isVisible, onSelect)
		}
		scope.item {
			PromptFooter(
				inputState,
				isLoading,
				isExpanded,
				isVisible,
				permissionState,
				elevation,
				onSelect,
				onCancel,
				onConfirm,
				cameraPermission,
				onEvent,
				promptState
			)
		}
		// Error banner (if any)
		if (state is ErrorState) {
			// Copying the smart-cast value into a local gives the item lambda a value typed as
			// ErrorState.
			val errorState = state
			scope.item {
				ErrorBanner(errorState)
			}
		}
		// Results list keyed by item id, cancelled outcomes left out
		if (state is LoadedState) {
			val loadedState = state
			// Filtering once keeps count, key and row lambda indexing the same list; item ids
			// must be unique, because lazy lists reject duplicate keys.
			val filteredItems: List<ChatItem> = loadedState.aiResponses.filter { item: ChatItem -> item !is CancelledOutcome }
			// With three responses where one is a CancelledOutcome, count is 2, and indices 0 and
			// 1 read the two kept items for both the key and the row.
			scope.items(
				count = filteredItems.size,
				key = { idx: Int -> filteredItems[idx].id }
			) { idx: Int ->
				ChatRow(
					item = filteredItems[idx],
					items = filteredItems,
					state = loadedState,
					onEvent = onEvent,
					onCardAction = onCardAction,
					onRetry = onRetry,
					onClose = onClose
				)
			}
			scope.item {
				ItemsFooter(loadedState, onEvent)
			}
		}
	}
}
