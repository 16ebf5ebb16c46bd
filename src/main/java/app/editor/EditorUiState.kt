package app.editor

import app.button.EditorSnapshot

/** The editor screen's state: [StartState] while loading, [EmptyTaskState], [EditTaskState]. */
sealed class EditorUiState {
    abstract val buttonState: EditorSnapshot
    abstract val buttonAction: (EditorIntent) -> Unit
}

/** The Start state's button: it has nothing to act on yet. */
data class StartAction(val kind: Int) : (EditorIntent) -> Unit {
    override fun invoke(intent: EditorIntent) = Unit
}
