/*
 * Wraps the system NotificationManager, which is fetched once from the given context.
 */
package notifications

import android.app.NotificationManager
import android.content.Context

/** The app's notifications, shown through Android's NotificationManager. */
class Notifier(context: Context) {
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Removes every notification this app has posted.
     */
    fun cancelAll() {
        notificationManager.cancelAll()
    }
}
