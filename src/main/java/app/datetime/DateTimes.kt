/*
 * Each helper moves one end of a time range by a number of minutes through TimeUtils. If the
 * result would pass the given bound, the helper returns the bound instead.
 */
package app.datetime

import org.joda.time.LocalTime
import util.TimeUtils

// The editor's times as (dayOffset, time) pairs, as TimeUtils counts them.

fun minutesBetween(start: Pair<Int, LocalTime>, end: Pair<Int, LocalTime>): Int =
    TimeUtils.minutesOf(end) - TimeUtils.minutesOf(start)

/** The end minutes after start, but no later than latest. */
fun clampEnd(minutes: Int, start: Pair<Int, LocalTime>, latest: Pair<Int, LocalTime>): Pair<Int, LocalTime> {
    val end = TimeUtils.plusMinutes(start, minutes)
    // A negative difference means end falls after latest; equal values keep end.
    return if (minutesBetween(end, latest) < 0) latest else end
}

/** The start minutes before end, but no earlier than earliest. */
fun shiftStart(minutes: Int, end: Pair<Int, LocalTime>, earliest: Pair<Int, LocalTime>): Pair<Int, LocalTime> {
    val start = TimeUtils.plusMinutes(end, -minutes)
    return if (minutesBetween(earliest, start) < 0) earliest else start
}
