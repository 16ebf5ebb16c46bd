/*
 * Declares what flows into and out of the editor's view model. Intents that carry a value are data
 * classes compared by value, and those without one are single objects. The effects form a sealed
 * class, so a when over EditorEffect can be exhaustive without an else branch.
 */
package app.editor

import app.model.RecurringType
import app.suggestion.Suggestion
import app.tasks.model.RecurrenceScope

/** Everything the editor screen sends to [EditorViewModel.onEvent], the Java picker events included. */
interface EditorIntent {
    data class RecurringTypeSelected(val option: RecurringType) : EditorIntent
    data class RemoveSubtask(val subtask: SubtaskItem) : EditorIntent
    data class SuggestionSelected(val suggestion: Suggestion) : EditorIntent
    data class AnswerSelected(val answer: RecurrenceScope) : EditorIntent
    /**
     * An object: every CreateTask sent is the same instance, so it equals every other.
     */
    object CreateTask : EditorIntent
    object Save : EditorIntent
    object ShowAsAllDay : EditorIntent
    object ShowAsTimedTask : EditorIntent
    object ShowCreateTask : EditorIntent
    object ConfirmUpdate : EditorIntent
}

/** One-shot effects of the editor: close to a day ([Close]) or ask about a recurring task. */
sealed class EditorEffect {
    object None : EditorEffect()
    object ShowAnswerDialog : EditorEffect()
    object ShowRecurringWarning : EditorEffect()

    /**
     * Data class equality means two Finish events with equal goToDay compare equal.
     */
    data class Close(val goToDay: String) : EditorEffect()
}

/** The events the pickers and the alert rows send (the Java *Selected and *Alert events). */
interface PickerEvent : EditorIntent
