/*
 * ChatRow shows start as a suggestion's new time range and end, when present, as its previous one.
 */
package app.ai.ui.outcome

import app.ai.model.AiTask

/**
 * A suggested task with its start and end shown as dates and times.
 */
data class TaskTimeInfo(val info: AiTask, val start: TaskTimeRange?, val end: TaskTimeRange?)

data class TaskTimeRange(
    val duration: Int,
    val startDate: String,
    val startTime: String,
    val endDate: String,
    val endTime: String,
)
