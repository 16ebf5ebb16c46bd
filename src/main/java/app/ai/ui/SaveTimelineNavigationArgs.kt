/*
 * A planner event with a task id and a day, which the handler saves for timeline navigation.
 */
package app.ai.ui

internal data class SaveTimelineNavigationArgs(
    val taskId: String,
    val taskDay: String,
) : PlannerEvent()
