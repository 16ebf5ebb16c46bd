/*
 * fromValue turns a stored type back into a constant; an unknown number, such as 5, yields Normal.
 */
package app.model

/** The kind of a task; [value] is the stored `type`. Onboarding tasks are the app's sample tasks. */
enum class TaskType(val value: Int) {
    Normal(0), Onboarding(1);

    companion object {
        fun fromValue(value: Int): TaskType = entries.firstOrNull { it.value == value } ?: Normal
    }
}
