/*
 * Gives the app one place for the current time, the start of a day, and dates and times formatted
 * for the default locale, so the output follows the device language.
 */
package app.time

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

/**
 * The one clock and date formatter of the app. The clock is the system clock (joda's current
 * time), and a null zone means the device's default zone.
 */
class DateTimeProvider {
    fun now(zone: DateTimeZone?): DateTime = DateTime.now(zone ?: DateTimeZone.getDefault())

    fun startOfDay(day: DateTime): DateTime = day.withTimeAtStartOfDay()

    fun formatFull(day: DateTime): String = DateTimeFormat.fullDate().print(day)

    fun formatMedium(day: DateTime): String = DateTimeFormat.mediumDate().print(day)

    fun formatShort(day: DateTime): String = DateTimeFormat.shortDate().print(day)

    /** A time on another day than the task's own carries its day offset, e.g. "1:00 AM (+1)". */
    fun formatTime(time: LocalTime, dayOffset: Int): String {
        val text = DateTimeFormat.shortTime().print(time)
        return when {
            dayOffset > 0 -> "$text (+$dayOffset)"
            // A negative offset already carries its minus sign, so in an English locale -1 prints
            // as "11:00 PM (-1)", and zero prints the time alone.
            dayOffset < 0 -> "$text ($dayOffset)"
            else -> text
        }
    }

    /**
     * Only the time of day is kept, in dateTime's own zone; the date is dropped.
     */
    fun formatDateTime(dateTime: DateTime, dayOffset: Int): String =
        formatTime(dateTime.toLocalTime(), dayOffset)
}
