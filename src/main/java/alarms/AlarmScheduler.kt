/*
 * Keeps one wake-up alarm per task id with AlarmManager. alarmIntent builds the broadcast that
 * stands for the alarm, schedule sets it and cancel removes it. The broadcast goes only to this
 * app's package and carries the id under EXTRA_TASK_ID, so whatever receives it can tell which
 * task fired.
 */
package alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/** The task alarms, one per task id, held by Android's AlarmManager. */
class AlarmScheduler(private val context: Context) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** The alarm intent of a task, or null when [flags] has FLAG_NO_CREATE and none was made. */
    fun alarmIntent(taskId: String, flags: Int): PendingIntent? =
        PendingIntent.getBroadcast(
            context, taskId.hashCode(),
            Intent(ACTION_ALARM).setPackage(context.packageName).putExtra(EXTRA_TASK_ID, taskId),
            flags or PendingIntent.FLAG_IMMUTABLE,
        )

    /** Sets the task's alarm to go off at [atMillis], replacing the one it had. */
    fun schedule(taskId: String, atMillis: Long) {
        // FLAG_UPDATE_CURRENT always yields an intent, which is why the !! holds. RTC_WAKEUP reads
        // atMillis as wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, atMillis, alarmIntent(taskId, PendingIntent.FLAG_UPDATE_CURRENT)!!)
    }

    fun cancel(taskId: String) {
        // FLAG_NO_CREATE gives null when the task never had an alarm, so cancelling an unknown id
        // does nothing.
        val intent = alarmIntent(taskId, PendingIntent.FLAG_NO_CREATE) ?: return
        alarmManager.cancel(intent)
        // The PendingIntent is cancelled too, so a later FLAG_NO_CREATE lookup for this task finds
        // nothing.
        intent.cancel()
    }

    /** Needs API 34. */
    fun cancelAll() {
        alarmManager.cancelAll()
    }

    companion object {
        const val ACTION_ALARM = "app.action.TASK_ALARM"
        const val EXTRA_TASK_ID = "taskId"
    }
}
