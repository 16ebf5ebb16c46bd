package app.editor

import app.button.EditorSnapshot
import app.model.TaskIconData
import app.suggestion.Suggestion

data class EmptyTaskState(
	override val buttonState: EditorSnapshot,
	override val buttonAction: (EditorIntent) -> Unit,
	val taskSuggestions: List<Suggestion>,
    val taskName: String,
    val symbol: TaskIconData


) : EditorUiState() {

	/**
	 * The "Empty" prefix replaces the class name. taskSuggestions is compared by list contents.
	 */
	override fun toString(): String =
		"Empty(buttonState=$buttonState, buttonAction=$buttonAction, taskSuggestions=$taskSuggestions, taskName=$taskName, symbol=$symbol)"
}
