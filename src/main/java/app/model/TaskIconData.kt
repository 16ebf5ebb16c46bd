/*
 * Default is one shared instance holding the general task symbol.
 */
package app.model

/** A task's symbol: [code] is the stored key ("group:name"), [label] what is shown. */
data class TaskIconData(val code: String, val label: String) {
    companion object {
        val Default = TaskIconData("general:task", "Task")
    }
}
