/*
 * onEvent flips isVisible atomically through update, so two events in a row bring it back to its
 * starting value.
 */
package app.options

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** Whether the options are shown; each [OptionsEvent] flips it. */
class OptionsStateHolder {
    val isVisible = MutableStateFlow(false)

    fun onEvent(event: OptionsEvent) {
        isVisible.update { !it }
    }
}
