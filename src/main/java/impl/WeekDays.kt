/*
 * Converts between joda dates, WeekDay values and ISO day numbers.
 */
package impl

import app.model.WeekDay
import org.joda.time.DateTime

object WeekDays {
    /**
     * joda numbers Monday 1 to Sunday 7, so Sunday maps to entries[6]; WeekDay's entries must run
     * from Monday to Sunday.
     */
    fun of(date: DateTime): WeekDay = WeekDay.entries[date.dayOfWeek - 1]

    /** Weeks start on Monday unless the user picks another day. */
    fun defaultStart(): WeekDay = WeekDay.Monday

    /** ISO day number: Monday 1 … Sunday 7. */
    fun isoNumber(day: WeekDay): Int = day.ordinal + 1
}
