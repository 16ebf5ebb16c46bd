/*
 * Pairs a start and an end time of day with a duration.
 */
package app.editor

import org.joda.time.LocalTime

data class TimeSlot(val start: LocalTime, val end: LocalTime, val duration: Int)
