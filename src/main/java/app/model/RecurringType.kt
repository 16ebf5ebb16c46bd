/*
 * fromValue reads a stored integer back; an unknown value, such as 9, becomes Once.
 */
package app.model

/** How a task repeats; [value] is the stored `recurringType`. */
enum class RecurringType(val value: Int) {
    Once(0), Daily(1), Weekly(2), Monthly(3), Yearly(4);

    companion object {
        fun fromValue(value: Int): RecurringType = entries.firstOrNull { it.value == value } ?: Once
    }
}
