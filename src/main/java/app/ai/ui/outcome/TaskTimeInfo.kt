package app.ai.ui.outcome

import app.ai.model.AiTask

/**
 * A suggested task with its start and end shown as dates and times.
 */
data class TaskTimeInfo(val info: AiTask, val start: TaskTimeRange?, val end: TaskTimeRange?) {
    /** The suggested task itself. */
    val schedule get() = info.task

    val suggestion: AiTask get() = info

    fun copy(suggestion: AiTask): TaskTimeInfo = copy(info = suggestion)
}

data class TaskTimeRange(
    val duration: Int,
    val startDate: String,
    val startTime: String,
    val endDate: String,
    val endTime: String,
)
