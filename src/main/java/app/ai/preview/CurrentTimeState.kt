/*
 * selected starts null until something sets it; clock is exposed so the preview reads the same
 * time source.
 */
package app.ai.preview

import app.time.DateTimeProvider
import kotlinx.coroutines.flow.MutableStateFlow
import org.joda.time.DateTime

/** The preview's time: the clock it reads and the holder of the time it shows as selected. */
class CurrentTimeState(val clock: DateTimeProvider) {
    val timeHolder = TimeHolder()

    class TimeHolder {
        val selected = MutableStateFlow<DateTime?>(null)
    }
}
