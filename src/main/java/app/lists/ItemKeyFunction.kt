/*
 * Casts each item to Suggestion, so any other item type throws ClassCastException.
 */
package app.lists

import app.suggestion.Suggestion

/** The key of a suggestion row (kind 7): the suggestion's id, so rows keep their identity. */
class ItemKeyFunction(private val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = (item as Suggestion).id
}
