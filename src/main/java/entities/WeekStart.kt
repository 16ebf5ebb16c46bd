/*
 * Models the week-start setting as the default, the regional one, or a chosen weekday.
 */
package entities

import app.model.WeekDay

/** The first day of the week as stored under first_day_of_week. */
sealed class WeekStart

object DefaultWeekStart : WeekStart()

object RegionalWeekStart : WeekStart()

data class CustomWeekStart(val day: WeekDay) : WeekStart()
