/*
 * Starts null until a day is set; collectors receive each new value.
 */
package app.calendar

import kotlinx.coroutines.flow.MutableStateFlow
import org.joda.time.DateTime

/** The day the day view shows; the editor moves it to the day of the task it saved. */
class SelectedDayStore {
    val selectedDay = MutableStateFlow<DateTime?>(null)
}
