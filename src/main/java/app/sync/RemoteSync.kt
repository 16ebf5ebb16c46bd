package app.sync

import alarms.AlarmScheduler
import android.content.Context
import android.content.Intent

/**
 * The reminder scheduler the planner talks to: a task whose reminders were dropped loses its
 * alarm, and after a change the app's reminder receiver is asked to rebuild the alarms.
 */
class RemoteSync(private val context: Context, private val alarms: AlarmScheduler) {
    fun clearTask(taskId: String) {
        alarms.cancel(taskId)
    }

    fun refresh() {
        context.sendBroadcast(Intent(ACTION_REFRESH).setPackage(context.packageName))
    }

    companion object {
        const val ACTION_REFRESH = "app.action.REFRESH_REMINDERS"
    }
}
