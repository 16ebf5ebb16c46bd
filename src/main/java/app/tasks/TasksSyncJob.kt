/*
 * Asks the view model's remote sync to refresh once each time it is invoked, and suspends until
 * that refresh returns.
 */
package app.tasks

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sets the reminder alarms of today's and tomorrow's tasks through the reminder scheduler.
 * completion, the continuation its caller passes, is not read.
 */
class TasksSyncJob(
    private val viewModel: TasksViewModel,
    val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.remoteSync.refresh()
    }
}
