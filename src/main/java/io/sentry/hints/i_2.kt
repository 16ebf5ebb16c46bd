package io.sentry.hints

import app.tasks.model.Task
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import kotlin.math.roundToInt

/**
 * The app's task-time resolver (its shrunk name is kept): where a task starts on a day, in the
 * device's zone. It also receives the editor's error reports (app.util.report).
 */
class i_2 {
    /** The start of [task] on [day]; a task with its own zone starts at its hours in that zone. */
    fun o(task: Task, day: String): DateTime {
        val zone = task.timeZoneId?.takeIf { it.isNotBlank() }?.let { DateTimeZone.forID(it) } ?: DateTimeZone.getDefault()
        return LocalDate.parse(day).toDateTimeAtStartOfDay(zone)
            .plusMinutes((task.startTime * 60).roundToInt())
            .withZone(DateTimeZone.getDefault())
    }
}
