package selection

/** What a selection sheet hands back: the chosen items, the text typed and the flag. */
data class SelectionResult(val cancelled: Boolean, val items: List<*>?, val text: String?, val flag: Boolean?)
