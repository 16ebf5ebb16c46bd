/*
 * Turns a task's stored day and fractional start hours into a time in the device zone. It also
 * sends non-fatal editor errors to the Android log under the tag Editor.
 */
package app.util

import android.util.Log
import app.category.CustomCategory
import app.editor.color.TaskColor
import app.tasks.model.Task
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import kotlin.math.roundToInt

/** The colour of the last custom category chosen, or the default colour when there is none. */
fun parseCategory(id: String?): TaskColor = if (id.isNullOrEmpty()) TaskColor("default") else CustomCategory(id)

/** The editor's task-time resolver: where a task starts on a day, in the device's zone. It also takes the editor's error reports. */
class EditorSupport {
    /** The start of [task] on [day]; a task with its own zone starts at its hours in that zone. */
    fun startOn(task: Task, day: String): DateTime {
        // A null or blank id uses the device zone; an id joda does not know makes forID throw.
        val zone = task.timeZoneId?.takeIf { it.isNotBlank() }?.let { DateTimeZone.forID(it) } ?: DateTimeZone.getDefault()
        // Minutes are rounded from fractional hours: 9.5 gives 570 minutes, which is 09:30, and
        // -1.5 gives 22:30 on the day before.
        return LocalDate.parse(day).toDateTimeAtStartOfDay(zone)
            .plusMinutes((task.startTime * 60).roundToInt())
            .withZone(DateTimeZone.getDefault())
    }

    /** An editor fault that is not fatal: it goes to the log. */
    fun report(error: Throwable) {
        Log.e("Editor", error.message, error)
    }
}
