/*
 * Checks day-and-time pairs, where the first value is a day offset, when minutes are added across
 * midnight, and checks clamping and step rounding of times.
 */
package util

import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.datetime.clampEnd
import util.TimeUtils.plusMinutes
import util.TimeUtils.roundToStep

@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {
    @Test
    fun pairsCrossMidnightAndAreClamped() {
        assertEquals(Pair(1, LocalTime(0, 30)), plusMinutes(Pair(0, LocalTime(23, 30)), 60))
        // 00:15 minus 30 minutes crosses back past midnight to 23:45 on day -1.
        assertEquals(Pair(-1, LocalTime(23, 45)), plusMinutes(Pair(0, LocalTime(0, 15)), -30))
        assertEquals(Pair(0, LocalTime(23, 30)), plusMinutes(Pair(1, LocalTime(0, 30)), -60))
        val latest = Pair(1, LocalTime(12, 0))
        // 22:00 plus 1440 minutes would pass the latest bound of 12:00 on day 1, so the bound is
        // returned. Adding 180 minutes reaches 01:00 on day 1, which stays.
        assertEquals(latest, clampEnd(24 * 60, Pair(0, LocalTime(22, 0)), latest))
        assertEquals(Pair(1, LocalTime(1, 0)), clampEnd(180, Pair(0, LocalTime(22, 0)), latest))
        assertEquals(LocalTime(10, 15), roundToStep(LocalTime(10, 1), 15))
        assertEquals(LocalTime(10, 15), roundToStep(LocalTime(10, 15), 15))
        // 23:50 rounds up to the next 15-minute step and wraps to midnight.
        assertEquals(LocalTime(0, 0), roundToStep(LocalTime(23, 50), 15))
    }
}
