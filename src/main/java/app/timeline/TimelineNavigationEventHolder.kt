/*
 * Passes the latest timeline target from whoever saves it to collectors of args.
 */
package app.timeline

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class TimelineNavigationArgs(val taskId: String, val taskDay: String)

/** Keeps the task and day the timeline is to open at next. */
class TimelineNavigationEventHolder {
    private val _args = MutableStateFlow<TimelineNavigationArgs?>(null)
    val args: StateFlow<TimelineNavigationArgs?> = _args

    /**
     * Saving a pair equal to the current one emits nothing new, because the state flow skips equal
     * values.
     */
    fun save(taskId: String, taskDay: String) {
        _args.value = TimelineNavigationArgs(taskId, taskDay)
    }
}
