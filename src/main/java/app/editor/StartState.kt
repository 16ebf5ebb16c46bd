package app.editor

import app.button.EditorSnapshot

class StartState : EditorUiState() {

	override val buttonState: EditorSnapshot = EditorSnapshot.Start

	override val buttonAction: (EditorIntent) -> Unit = StartAction(15)

	/**
	 * Each instance builds its own StartAction(15), so whether two StartStates are equal depends
	 * on StartAction's equals.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is StartState) {
			return false
		}
		if (buttonState != other.buttonState) {
			return false
		}
		return buttonAction == other.buttonAction
	}

	/**
	 * Uses the same two fields as equals, so equal instances hash alike.
	 */
	override fun hashCode(): Int = buttonState.hashCode() * 31 + buttonAction.hashCode()

	override fun toString(): String = "Start(buttonState=$buttonState, buttonAction=$buttonAction)"
}
