package app.editor

import app.button.EditorSnapshot

data class EditTaskState(
	override val buttonState: EditorSnapshot,
	override val buttonAction: (EditorIntent) -> Unit,
	val bundle: EditorTaskViewEntity

) : EditorUiState() {

	/**
	 * The "EditTask" prefix replaces the class name. Equality still covers all three properties.
	 */
	override fun toString(): String =
		"EditTask(buttonState=$buttonState, buttonAction=$buttonAction, bundle=$bundle)"
}
