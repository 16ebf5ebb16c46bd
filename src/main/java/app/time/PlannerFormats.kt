package app.time

import org.joda.time.DateTime

// The names the planner's state collector formats a suggested slot with.

/** The slot's date, as [DateTimeProvider.formatMedium] writes it. */
fun DateTimeProvider.formatDate(dateTime: DateTime): String = formatMedium(dateTime)

/** The slot's time of day, as [DateTimeProvider.formatDateTime] writes it on its own day. */
fun DateTimeProvider.formatTime(dateTime: DateTime): String = formatDateTime(dateTime, 0)
