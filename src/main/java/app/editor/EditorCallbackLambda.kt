/*
 * Forwards a row's entry to the view model; anything but a Suggestion, null included, fails the
 * cast.
 */
package app.editor

import app.suggestion.Suggestion

/** A suggestion row's click: the view model opens the chosen suggestion as a new task. */
class EditorCallbackLambda(private val vm: EditorViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(entry: Any?) {
        vm.onEvent(EditorIntent.SuggestionSelected(entry as Suggestion))
    }
}
