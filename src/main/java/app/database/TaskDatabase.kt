/*
 * Fixes the task schema at version 11 as seven CREATE statements and gives a Room builder whose
 * migrations start at version 5 and end at 11. A new file gets these tables directly from
 * SchemaDatabase, while an older file is changed step by step by the migrations. onValidateSchema
 * accepts any schema, so nothing at open compares a migrated file with these statements. Every
 * column a migration adds must therefore be written here the same way, and changing any statement
 * also changes the identity hash that new and migrated files record.
 */
package app.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.migration.TaskDatabaseMigration

/**
 * The task database at version 11: tasks, recurring and recurring_occurrences as
 * TaskDatabaseMigration leaves them at its last step (with the isArchived flag of step 10 to 11),
 * plus subtasks, recurring_subtask_occurrences, alert and events.
 */
open class TaskDatabase : SchemaDatabase(11) {
    /**
     * A getter over the companion constant, so every read returns the same map.
     */
    override val tables get() = TABLES

    companion object {
        /**
         * mapOf keeps insertion order, and that is the order in which tables are created and
         * hashed, so reordering entries changes the identity hash as well. Each key must equal the
         * table name in its statement, because dropping, clearing and invalidation use the keys.
         * No statement declares a foreign key, so SQLite enforces no link between the id columns
         * of different tables.
         */
        private val TABLES = mapOf(
            "tasks" to "CREATE TABLE IF NOT EXISTS `tasks` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, `symbol` TEXT NOT NULL, `isSymbolSet` INTEGER NOT NULL, `color` TEXT NOT NULL, " +
                "`start` REAL NOT NULL DEFAULT 0, `timezone` TEXT DEFAULT NULL, `duration` INTEGER NOT NULL, " +
                "`orderIndex` INTEGER DEFAULT NULL, `day` TEXT NOT NULL, `isInInbox` INTEGER NOT NULL, " +
                "`isAllDay` INTEGER NOT NULL, `note` TEXT NOT NULL, `completedAt` TEXT, `createdAt` TEXT NOT NULL, " +
                "`modifiedAt` TEXT, `isDeleted` INTEGER NOT NULL, `energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                "`lastUpdated` TEXT DEFAULT NULL, `remoteRevision` TEXT NOT NULL DEFAULT '', " +
                "`localRevision` TEXT NOT NULL DEFAULT '', `calendarDayIndex` INTEGER DEFAULT NULL, " +
                "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, `isHidden` INTEGER NOT NULL DEFAULT 0, " +
                "`alertSound` TEXT DEFAULT NULL, `isArchived` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
            "recurring" to "CREATE TABLE IF NOT EXISTS `recurring` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, `symbol` TEXT NOT NULL, `isSymbolSet` INTEGER NOT NULL, `color` TEXT NOT NULL, " +
                "`start` REAL NOT NULL DEFAULT 0, `timezone` TEXT DEFAULT NULL, `duration` INTEGER NOT NULL, " +
                "`isAllDay` INTEGER NOT NULL, `note` TEXT NOT NULL, `recurringType` INTEGER NOT NULL, " +
                "`interval` INTEGER NOT NULL, `dayOfMonth` INTEGER NOT NULL, `monday` INTEGER NOT NULL, " +
                "`tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, " +
                "`friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, " +
                "`startDay` TEXT NOT NULL, `endDay` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `modifiedAt` TEXT, " +
                "`isDeleted` INTEGER NOT NULL, `energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                "`lastUpdated` TEXT DEFAULT NULL, `remoteRevision` TEXT NOT NULL DEFAULT '', " +
                "`localRevision` TEXT NOT NULL DEFAULT '', `calendarDayIndex` INTEGER DEFAULT NULL, " +
                "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, `isHidden` INTEGER NOT NULL DEFAULT 0, " +
                "`alertSound` TEXT DEFAULT NULL, `isArchived` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
            "recurring_occurrences" to "CREATE TABLE IF NOT EXISTS `recurring_occurrences` (`id` TEXT NOT NULL, " +
                "`recurringId` TEXT NOT NULL, `day` TEXT NOT NULL, `orderIndex` INTEGER DEFAULT NULL, " +
                "`isDetached` INTEGER NOT NULL, `detachedTask` TEXT, `createdAt` TEXT NOT NULL, `completedAt` TEXT, " +
                "`modifiedAt` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `remoteRevision` TEXT NOT NULL DEFAULT '', " +
                "`localRevision` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))",
            "subtasks" to "CREATE TABLE IF NOT EXISTS `subtasks` (`id` TEXT NOT NULL, `taskId` TEXT NOT NULL, " +
                "`title` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `completedAt` TEXT, " +
                "`modifiedAt` TEXT, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "recurring_subtask_occurrences" to "CREATE TABLE IF NOT EXISTS `recurring_subtask_occurrences` (" +
                "`id` TEXT NOT NULL, `subtaskId` TEXT NOT NULL, `occurrenceId` TEXT NOT NULL, `completedAt` TEXT, " +
                "`createdAt` TEXT NOT NULL, `modifiedAt` TEXT, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "alert" to "CREATE TABLE IF NOT EXISTS `alert` (`id` TEXT NOT NULL, `taskId` TEXT NOT NULL, " +
                "`type` TEXT NOT NULL, `offset` INTEGER, `time` REAL, PRIMARY KEY(`id`))",
            "events" to "CREATE TABLE IF NOT EXISTS `events` (`id` TEXT NOT NULL, `taskId` TEXT NOT NULL, " +
                "`device` TEXT NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`id`))",
        )

        /**
         * Steps 0 to 5 all cover 5 to 6, and Room keeps one migration per range, so they are
         * registered as one migration that runs them in order.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Each step is a new TaskDatabaseMigration run on the same database in order 0 to
                // 5, so every step sees the tables its predecessors left. An exception in any step
                // stops the remaining steps and propagates out of the upgrade.
                for (version in 0..5) TaskDatabaseMigration(version).migrate(db)
            }
        }

        /** Archiving is stored: both task tables get an isArchived flag, 0 for the rows they hold. */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            // Runs on a file at version 10, whether it started there or the earlier registered
            // migrations brought it there.
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite allows adding a NOT NULL column only with a non-null default, and here
                // every existing row reads 0.
                db.execSQL("ALTER TABLE `tasks` ADD COLUMN `isArchived` INTEGER NOT NULL DEFAULT 0")
                // Same column text as in TABLES, so migrated and new files declare isArchived
                // alike.
                db.execSQL("ALTER TABLE `recurring` ADD COLUMN `isArchived` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** Room's builder for the task database with every TaskDatabaseMigration step registered. */
        fun builder(context: Context, name: String = "tasks.db"): RoomDatabase.Builder<TaskDatabase> =
            Room.databaseBuilder(context, TaskDatabase::class.java, name).addMigrations(
                MIGRATION_5_6,
                TaskDatabaseMigration(6),
                TaskDatabaseMigration(7),
                TaskDatabaseMigration(8),
                TaskDatabaseMigration(9),
                MIGRATION_10_11,
            )
    }
}

/** The class Room's builder instantiates for TaskDatabase (it looks up the name `<database>_Impl`). */
class TaskDatabase_Impl : TaskDatabase()
