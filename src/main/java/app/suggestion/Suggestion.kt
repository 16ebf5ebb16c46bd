package app.suggestion

import app.editor.color.TaskColor
import app.model.TaskIconData
import org.joda.time.LocalTime
import text.UiText

/** A task offered in the empty editor (a recent task or a default), opened as a new task. */
data class Suggestion(
    val id: String,
    val title: UiText,
    val icon: TaskIconData,
    val color: TaskColor,
    val duration: Int,
    val startTime: LocalTime,
    val day: String,
    val energyLevel: Int,
    val isInInbox: Boolean,
)
