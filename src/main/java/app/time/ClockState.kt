/*
 * Holds one shared clock value for observers to collect; it starts as null.
 */
package app.time

import kotlinx.coroutines.flow.MutableStateFlow
import org.joda.time.DateTime

/** The time a clock shows, null until it has one. */
class ClockState {
    val now = MutableStateFlow<DateTime?>(null)
}
