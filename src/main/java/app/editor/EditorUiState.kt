/*
 * Models what the editor screen shows as three states. Each one carries the main button's
 * TaskAction and the function the button calls. EditTask holds the task being edited, and Empty
 * holds the draft before a task exists: its name, symbol and suggestions. Loading carries Start
 * and a function that ignores every intent. The rows read the task only from EditTask and the name
 * field only from Empty.
 */
package app.editor

import app.button.TaskAction
import app.model.TaskIconData
import app.suggestion.Suggestion

/** The editor screen's state: [Loading] while loading, [Empty], [EditTask]. */
sealed class EditorUiState {
    /**
     * StateItemContent picks the button's label and intent from this; Start means no button at
     * all.
     */
    abstract val buttonState: TaskAction
    abstract val buttonAction: (EditorIntent) -> Unit

    /**
     * task is a JvmField, so Java code reads the field directly instead of calling a getter.
     */
    data class EditTask(
        override val buttonState: TaskAction,
        override val buttonAction: (EditorIntent) -> Unit,
        @JvmField
        val task: EditorTaskViewEntity

    ) : EditorUiState() {

        /**
         * The "EditTask" prefix replaces the class name. Equality still covers all three properties.
         */
        override fun toString(): String =
            "EditTask(buttonState=$buttonState, buttonAction=$buttonAction, bundle=$task)"
    }

    data class Empty(
        override val buttonState: TaskAction,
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

    /**
     * Not a data class, so equality is written out here over the same two properties.
     */
    class Loading : EditorUiState() {

        override val buttonState: TaskAction = TaskAction.Start

        /**
         * StartAction is a data class compared by kind, so two Loading objects are equal: both
         * hold kind 15, and 15 equals 15.
         */
        override val buttonAction: (EditorIntent) -> Unit = StartAction(15)

        /**
         * Each instance builds its own StartAction(15), so whether two StartStates are equal depends
         * on StartAction's equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Loading) {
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

        /**
         * Prints as Start rather than Loading, so logs show this state under that name.
         */
        override fun toString(): String = "Start(buttonState=$buttonState, buttonAction=$buttonAction)"
    }
}

/** The Start state's button: it has nothing to act on yet. */
data class StartAction(val kind: Int) : (EditorIntent) -> Unit {
    /**
     * Ignores every intent; kind only takes part in equals, hashCode and toString.
     */
    override fun invoke(intent: EditorIntent) = Unit
}
