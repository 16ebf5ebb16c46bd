/*
 * Replaces the view model's task list with the first list the data source emits for its day.
 * Single tasks are kept as they are; a recurring task is kept only when the calendar repository
 * says its rule falls on that day.
 */
package app.tasks

import app.calendar.CalendarRepository
import app.tasks.model.atDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlin.coroutines.Continuation

/**
 * Reads the tasks that take place on the view model's day: its single tasks and the recurring ones
 * that occur on it, as they stand that day. completion, the continuation its caller passes, is not
 * read.
 */
class TasksLoadJob(
    private val viewModel: TasksViewModel,
    val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val day = viewModel.day
        viewModel.tasks.value = viewModel.dataSource.tasksForDates(listOf(day)).first().mapNotNull { task ->
            if (!task.isRecurring()) return@mapNotNull task
            val onDay = task.atDate(day)
            // An empty repeatStart counts as the day itself, so a series with no start date is
            // tested as if it began on the day being loaded.
            val occurs = CalendarRepository().occursOn(
                onDay.recurringType, onDay.repeatInterval, day, onDay.repeatStart.ifEmpty { day }, onDay.repeatEnd,
                onDay.repeatDays.map { it.ordinal },
            )
            if (occurs) onDay else null
        }
    }
}
