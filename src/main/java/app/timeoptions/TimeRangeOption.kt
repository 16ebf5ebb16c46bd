package app.timeoptions

import org.joda.time.LocalTime

/** One start/end choice of the time picker for a given duration. */
data class TimeRangeOption(
    val start: LocalTime,
    val startDayOffset: Int,
    val end: LocalTime,
    val endDayOffset: Int,
    val startText: String,
    val endText: String,
    val duration: Int,
)
