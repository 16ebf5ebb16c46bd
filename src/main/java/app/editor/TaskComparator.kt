/*
 * Sorts tasks by startTime, then by sortOrder when start times are equal; null values sort first.
 */
package app.editor

import app.tasks.model.Task

/** Orders tasks; kind 1 by start time, then by their order on the day. */
class TaskComparator(val kind: Int) : Comparator<Task> {
    override fun compare(a: Task, b: Task): Int =
        compareValuesBy(a, b, { it.startTime }, { it.sortOrder })
}
