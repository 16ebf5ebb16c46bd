/*
 * A suspend function object. When invoked, it runs RemoteSync.refresh of the given view model and
 * returns once that finishes.
 */
package app.schedule

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sets today's and tomorrow's reminder alarms again from the stored tasks. completion, the
 * continuation its caller passes, is not read.
 */
class ScheduleReloadJob(
    private val viewModel: ScheduleViewModel,
    val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.remoteSync.refresh()
    }
}
