/*
 * Converts task times between day-offset pairs, flat minute counts, float hours and yyyy-MM-dd day
 * keys. minutesOf and pairOf undo each other, and plusMinutes and toSlots are built on them.
 */
package util

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import kotlin.math.roundToInt

/**
 * Time helpers. A (dayOffset, time) pair is a time on the task's day (0), the day before (-1) or
 * the day after (1).
 */
object TimeUtils {
    val DAY_KEY = DateTimeFormat.forPattern("yyyy-MM-dd")

    private const val MINUTES_PER_DAY = 24 * 60

    /**
     * Seconds and millis are dropped: (-1, 23:00) is -1440 + 1380 = -60.
     */
    internal fun minutesOf(pair: Pair<Int, LocalTime>): Int =
        pair.first * MINUTES_PER_DAY + pair.second.millisOfDay / 60_000

    /**
     * floorDiv and floorMod round toward minus infinity, so -60 gives (-1, 23:00) rather than a
     * day-0 pair.
     */
    private fun pairOf(minutes: Int): Pair<Int, LocalTime> = Pair(
        Math.floorDiv(minutes, MINUTES_PER_DAY),
        LocalTime.MIDNIGHT.plusMinutes(Math.floorMod(minutes, MINUTES_PER_DAY)),
    )

    /** Crossing midnight moves the day offset, e.g. (0, 23:30) plus 60 is (1, 00:30). */
    fun plusMinutes(pair: Pair<Int, LocalTime>, minutes: Int): Pair<Int, LocalTime> =
        pairOf(minutesOf(pair) + minutes)

    /** Minutes counted from midnight of the task's day as (dayOffset, time) pairs. */
    fun toSlots(minutes: List<Int>): List<Pair<Int, LocalTime>> = minutes.map { pairOf(it) }

    /**
     * The start minutes the time picker offers for a task of [duration] minutes: every quarter hour
     * of the task's day. The duration narrows nothing, since the picker caps the end itself.
     */
    fun startMinutes(duration: Int): List<Int> = (0 until MINUTES_PER_DAY step 15).toList()

    /** Rounds up to the next multiple of step minutes; a time on a step stays as it is. */
    fun roundToStep(time: LocalTime, step: Int): LocalTime {
        val minutes = time.hourOfDay * 60 + time.minuteOfHour
        // Ceiling division: with step 15, 9:07 is 547 minutes, and (547 + 14) / 15 * 15 = 555,
        // which is 9:15.
        val rounded = (minutes + step - 1) / step * step
        return LocalTime.MIDNIGHT.plusMinutes(rounded)
    }

    /**
     * Prints with DAY_KEY, so the key is the date in the DateTime's own zone.
     */
    fun dayKey(dateTime: DateTime): String = DAY_KEY.print(dateTime)

    /**
     * 9:45 gives 9.75; seconds are ignored.
     */
    fun hoursOf(time: LocalTime): Float = time.hourOfDay + time.minuteOfHour / 60f

    /** The time of day of an hour count; hours outside 0..24 wrap onto the neighbouring day. */
    fun timeFromHours(hours: Float): LocalTime = LocalTime.MIDNIGHT.plusMinutes((hours * 60).roundToInt())

    /** The day offset of dateTime from the day key day: -1 the day before, 1 the day after. */
    fun dayOffsetIn(dateTime: DateTime, day: String): Int =
        Days.daysBetween(LocalDate.parse(day, DAY_KEY), dateTime.toLocalDate()).days
}
