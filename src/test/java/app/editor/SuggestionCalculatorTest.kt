/*
 * Checks that SuggestionCalculator, reading the same task source the test writes to, suggests two
 * different start times. On another day it gives the start of the first free gap long enough for
 * the requested minutes, and on today it gives the clock rounded up. Every suggestion sees all
 * tasks stored so far. The Joda clock is fixed only for the last check and restored after the
 * test.
 */
package app.editor

import app.calendar.CalendarRepository
import app.data.openTaskDb
import app.data.task
import app.model.WeekDay
import app.time.DateTimeProvider
import app.util.EditorSupport
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.LocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuggestionCalculatorTest {
    private val source = openTaskDb()
    private val calculator = SuggestionCalculator(source, CalendarRepository(), DateTimeProvider(), EditorSupport())

    private fun timed(id: String, recurring: Boolean = false) = task(id, recurring).copy(timeZoneId = null)

    /**
     * Puts the Joda clock back on system time so the fixed time set below does not leak into other
     * tests.
     */
    @After
    fun clock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun anotherDayTakesTheFirstLongEnoughGapAndTodayTheRoundedClock() = runBlocking {
        val day = "2026-03-03" // a Tuesday
        source.upsertTask(timed("a").copy(day = day, startTime = 9f, duration = 60))
        source.upsertTask(timed("b").copy(day = day, startTime = 10.5f, duration = 30))
        source.upsertTask(timed("c").copy(day = day, startTime = 12f, duration = 60))
        source.upsertTask(timed("allDay").copy(day = day, startTime = 10f, duration = 600, isAllDay = true))
        // weekly on Mondays only: it does not occur on the Tuesday and leaves the 11:00 gap open
        source.upsertTask(timed("weekly", recurring = true).copy(startTime = 11f, repeatInterval = 1, repeatDays = listOf(WeekDay.Monday)))
        // Tuesday has a 9:00-10:00, b 10:30-11:00 and c 12:00-13:00, and the all-day task blocks
        // nothing. So 20 minutes fits the 10:00 gap, while 45 minutes skips that 30-minute gap and
        // lands on the 11:00-12:00 gap.
        assertEquals(LocalTime(10, 0), calculator.suggestStartTime(day, 20))
        assertEquals(LocalTime(11, 0), calculator.suggestStartTime(day, 45))
        // on Mondays the weekly task fills 11:00-11:45, so the 45-minute gap moves to 13:00
        source.upsertTask(timed("mon").copy(day = "2026-03-09", startTime = 12f, duration = 60))
        assertEquals(LocalTime(13, 0), calculator.suggestStartTime("2026-03-09", 45))

        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 3, 4, 14, 7).millis)
        // At 14:07 today the suggestion is the next quarter hour, 14:15.
        assertEquals(LocalTime(14, 15), calculator.suggestStartTime("2026-03-04", 30))
    }
}
