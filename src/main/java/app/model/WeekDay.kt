/*
 * Monday has ordinal 0. RemoteSync passes these ordinals as repeat days, so the order matters.
 */
package app.model

enum class WeekDay {
    Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday;

    companion object {
        val all: List<WeekDay> = entries.toList()
    }
}
