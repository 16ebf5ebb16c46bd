/*
 * Decides recurrence by arithmetic on Joda dates, without listing the occurrences.
 */
package app.calendar

import app.model.RecurringType
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Months
import org.joda.time.Weeks
import org.joda.time.Years

/** Answers on which days a recurring task occurs. */
class CalendarRepository {
    /**
     * True when a task repeating by [type] every [interval] units from [startDay] (up to [endDay],
     * blank for no end) falls on [day]. Weekly tasks occur on [weekDays] (ordinals from Monday).
     */
    fun occursOn(
        type: RecurringType,
        interval: Int,
        day: String,
        startDay: String,
        endDay: String,
        weekDays: List<Int>,
    ): Boolean {
        val date = LocalDate.parse(day)
        val start = LocalDate.parse(startDay)
        // Both ends are inclusive, so the start day and the end day themselves can match.
        if (date.isBefore(start) || (endDay.isNotBlank() && date.isAfter(LocalDate.parse(endDay)))) return false
        // An interval of 0 or less counts as 1.
        val every = maxOf(interval, 1)
        return when (type) {
            RecurringType.Once -> date == start
            // A start on the 1st with interval 3 matches the 4th and the 7th, but not the 5th.
            RecurringType.Daily -> Days.daysBetween(start, date).days % every == 0
            // Joda numbers Monday 1, so Monday becomes ordinal 0. Weeks are counted between the
            // Mondays of both weeks, so interval 2 matches every other calendar week, whatever
            // weekday the task starts on.
            RecurringType.Weekly -> (date.dayOfWeek - 1) in weekDays &&
                Weeks.weeksBetween(start.withDayOfWeek(1), date.withDayOfWeek(1)).weeks % every == 0
            // A start on the 31st matches only in months that have a 31st.
            RecurringType.Monthly -> date.dayOfMonth == start.dayOfMonth &&
                Months.monthsBetween(start, date).months % every == 0
            RecurringType.Yearly -> date.dayOfMonth == start.dayOfMonth && date.monthOfYear == start.monthOfYear &&
                Years.yearsBetween(start, date).years % every == 0
        }
    }
}
