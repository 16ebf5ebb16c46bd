package app.dates

import org.joda.time.DateTime
import org.joda.time.LocalTime
import util.TimeUtils

/** The planner's name for [TimeUtils.dayKey]. */
fun formatDate(dateTime: DateTime): String = TimeUtils.dayKey(dateTime)

/** The planner's name for [TimeUtils.timeFromHours]. */
fun normalizeTime(hours: Float): LocalTime = TimeUtils.timeFromHours(hours)
