/*
 * toSuggestion copies a stored task's title, icon, colour, duration, start and energy into a
 * Suggestion for the given day. defaultSuggestions makes the three DEFAULTS in the caller's
 * category. Both set the inbox flag only when status is EditorStatus.INBOX.
 */
package app.ai

import app.editor.color.TaskColor
import app.id.IdProvider
import app.model.TaskIconData
import app.status.EditorStatus
import app.suggestion.Suggestion
import app.tasks.model.Task
import app.util.parseCategory
import org.joda.time.LocalTime
import text.PlainText
import util.TimeUtils

/**
 * The tasks the empty editor offers: recent tasks to do again and a few defaults. Each offer has
 * a new id, so choosing it makes a new task; opened for the inbox it goes to the inbox.
 */
class AiTaskRepository(private val idProvider: IdProvider) {
    /**
     * startTime is stored as hours and is turned into a LocalTime here.
     */
    fun toSuggestion(task: Task, day: String, status: EditorStatus): Suggestion = Suggestion(
        idProvider.newId(), PlainText(task.title), TaskIconData(task.icon, task.title), parseColor(task.color),
        task.duration, TimeUtils.timeFromHours(task.startTime), day, task.energyLevel, status == EditorStatus.INBOX,
    )

    /**
     * Every default starts at 9:00 with energy level 0, for example Read for 30 minutes.
     */
    fun defaultSuggestions(category: TaskColor, day: String, status: EditorStatus): List<Suggestion> =
        DEFAULTS.map { (title, symbol, minutes) ->
            Suggestion(
                idProvider.newId(), PlainText(title), TaskIconData(symbol, title), category, minutes,
                LocalTime(9, 0), day, 0, status == EditorStatus.INBOX,
            )
        }

    /**
     * A "custom:" key goes to parseCategory without its prefix, so custom:abc passes abc; any
     * other key becomes a plain TaskColor.
     */
    private fun parseColor(key: String): TaskColor =
        if (key.startsWith("custom:")) parseCategory(key.removePrefix("custom:")) else TaskColor(key)

    private companion object {
        val DEFAULTS = listOf(
            Triple("Workout", "sport:run", 45),
            Triple("Read", "general:book", 30),
            Triple("Call a friend", "general:phone", 15),
        )
    }
}
