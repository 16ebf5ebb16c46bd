/*
 * Immutable value holding a task's start and end as local times, with day offsets, display texts,
 * time-zone data and duration.
 */
package app.editor

import org.joda.time.DateTime

data class LocalTimeBundle(
    val localStartTime: DateTime,
    val localStartDayOffset: Int,
    val localEndTime: DateTime,
    val localEndDayOffset: Int,
    val localStartTimeText: String,
    val localEndTimeText: String,
    val timezoneId: String,
    val taskTimezoneGmtOffset: String,
    val localTimezoneGmtOffset: String,
    val duration: Int,
)
