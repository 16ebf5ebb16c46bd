/*
 * Recomputes a LocalTimeBundle from a task's start in its own zone. The day key, plus the day
 * offset and start time, is placed in the bundle's zone and converted to the device zone. The end,
 * both day offsets and both texts are then derived from that instant.
 */
package app.reminders

import app.editor.LocalTimeBundle
import app.time.DateTimeProvider
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import util.TimeUtils

/**
 * Keeps a task's times in the device's zone in step with its own zone: after the start moves,
 * the local start, end, their day offsets and texts are worked out again. No bundle, no change.
 */
class ReminderStore(private val dateTimeProvider: DateTimeProvider) {
    fun updateReminder(
        bundle: LocalTimeBundle?,
        startTime: LocalTime,
        startDayOffset: Int,
        day: String,
        duration: Int,
    ): LocalTimeBundle? {
        if (bundle == null) return null
        // Example: with startDayOffset 1 and startTime 23:30 in a zone two hours behind the
        // device, the device-local start lands at 01:30, two days after day.
        val start = LocalDate.parse(day).plusDays(startDayOffset)
            .toDateTime(startTime, DateTimeZone.forID(bundle.timezoneId))
            .withZone(DateTimeZone.getDefault())
        // Minutes are added after the conversion, so the end can cross midnight and get a larger
        // day offset than the start.
        val end = start.plusMinutes(duration)
        val startOffset = TimeUtils.dayOffsetIn(start, day)
        val endOffset = TimeUtils.dayOffsetIn(end, day)
        return bundle.copy(
            localStartTime = start,
            localStartDayOffset = startOffset,
            localEndTime = end,
            localEndDayOffset = endOffset,
            localStartTimeText = dateTimeProvider.formatDateTime(start, startOffset),
            localEndTimeText = dateTimeProvider.formatDateTime(end, endOffset),
            duration = duration,
        )
    }
}
