/*
 * A single observable slot: setting label.value notifies collectors, and a value equal to the
 * current one is not emitted again.
 */
package app.labels

import kotlinx.coroutines.flow.MutableStateFlow

/** The label a field shows, null while it has none. */
class LabelState {
    val label = MutableStateFlow<String?>(null)
}
