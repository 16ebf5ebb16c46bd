/*
 * Fixes the notifications schema at version 1 as one CREATE statement. SchemaDatabase runs that
 * statement on a new file and folds it into its identity hash, so any edit to the text makes Room
 * reject a file stored under the old hash. The companion also gives the Room builder for it.
 */
package app.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** The notifications database: one table of NotificationEntity rows. */
open class NotificationsDatabase : SchemaDatabase(1) {
    override val tables get() = TABLES

    companion object {
        private val TABLES = mapOf(
            "notifications" to "CREATE TABLE IF NOT EXISTS `notifications` (" +
                "`id` TEXT NOT NULL, `type` TEXT NOT NULL, `taskId` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                "`content` TEXT NOT NULL, `day` TEXT NOT NULL, `offset` INTEGER NOT NULL, `time` TEXT, " +
                "`triggerAtMillis` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )

        /**
         * Registers no migrations; callers add any they need.
         */
        fun builder(context: Context, name: String = "notifications.db"): RoomDatabase.Builder<NotificationsDatabase> =
            Room.databaseBuilder(context, NotificationsDatabase::class.java, name)
    }
}

/** The class Room's builder instantiates for NotificationsDatabase (it looks up the name `<database>_Impl`). */
class NotificationsDatabase_Impl : NotificationsDatabase()
