package collections

import app.time.DateTimeProvider
import app.shared.parseDay
import org.joda.time.DateTime

/** The mapper's name for [parseDay]: the date of the day key [day]. */
object DayParser {
    @JvmStatic
    fun parse(formatter: DateTimeProvider, day: String): DateTime = formatter.parseDay(day)
}
