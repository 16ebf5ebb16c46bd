package app.ai.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.ai.SuggestionAction
import app.ai.SuggestionStatus
import app.tasks.model.RecurrenceScope
import app.tasks.model.Task

/**
 * One task the AI service suggests: what to do ([action]) with which task ([task], and the stored
 * one it changes in [originalTask]), its slot as the service sent it ([start]; [end] is the slot
 * the task had before, null for a new task), and whether it was accepted. [selectedScope] is the
 * recurrence scope the user picked for it, null until then.
 */
data class AiTask(
    val id: String,
    val action: SuggestionAction,
    val task: Task,
    val originalTask: Task?,
    val start: AiTaskTime,
    val end: AiTaskTime?,
    val status: SuggestionStatus = SuggestionStatus.PENDING,
    val selectedScope: MutableState<RecurrenceScope?> = mutableStateOf(null),
)

/** A slot as the service sends it: an ISO local date-time (a date alone when all-day) and minutes. */
data class AiTaskTime(val dateTime: String, val duration: Int)
