/*
 * Checks TaskDatabaseMigration step by step on a hand-built version-5 schema, and checks that
 * TaskDatabase.builder upgrades a version-5 file to the same table layout a fresh database gets.
 * The first test opens the database through a callback that does nothing, so only VERSION_5 and
 * the explicit steps shape the schema. The second writes a version-5 file with the platform
 * SQLiteDatabase and lets Room migrate it when it opens. VERSION_5 supplies both tests. The
 * file-level col extension, which reads the first column of each row as text, is shared by every
 * test in the package.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.database.migration.TaskDatabaseMigration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskDatabaseMigrationTest {

    /**
     * Lowercase hex in 8-4-4-4-12 groups, the text form of a UUID; ids rewritten by the migration
     * must match it.
     */
    private val uuid = Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")

    @Test
    fun stepsZeroToNineKeepTheRowsOfAVersion5Database() {
        // A null name gives an unnamed in-memory database at version 5 with no tables until
        // VERSION_5 runs.
        val db = open(null, 5)
        VERSION_5.forEach { db.execSQL(it) }
        // TaskDatabaseMigration(version).migrate applies a single step, so steps 0 to 5 run here
        // one after another.
        for (version in 0..5) TaskDatabaseMigration(version).migrate(db)
        // A custom colour stored while the customColor column existed (steps 2 to 6).
        db.execSQL("UPDATE tasks SET customColor = 'FF8800' WHERE title = 'First'")
        // The remaining steps run after the customColor update, so that value has to survive them.
        for (version in 6..9) TaskDatabaseMigration(version).migrate(db)

        // Colours map from the old names: 'Other' with customColor FF8800 becomes #FF8800, and
        // AccentDay becomes day. Start times become hours: '09:30' is 9.5 and '23:45' is 23 +
        // 45/60 = 23.75.
        assertEquals(listOf("First|#FF8800|9.5", "Welcome|day|23.75"), db.col("SELECT title || '|' || color || '|' || start FROM tasks ORDER BY title"))
        // The readable ids of the old rows are replaced with UUIDs.
        db.col("SELECT id FROM tasks").forEach { assertTrue(it!!.matches(uuid)) }
        val firstId = db.col("SELECT id FROM tasks WHERE title = 'First'").single()
        // The subtask's taskId is rewritten to the task's new UUID, so the link survives.
        assertEquals(listOf(firstId), db.col("SELECT taskId FROM subtasks"))
        assertTrue(db.col("SELECT id FROM subtasks").single()!!.matches(uuid))
        // AccentNight becomes night.
        assertEquals(listOf("night"), db.col("SELECT color FROM recurring"))
        assertTrue(db.col("SELECT id FROM recurring").single()!!.matches(uuid))
        // Alert a1 stored 15 and comes out as -15; a2's null offset stays null.
        assertEquals(listOf("-15", null), db.col("SELECT offset FROM alert ORDER BY id"))
        // the occurrence follows its recurring row to the new id
        assertEquals(db.col("SELECT id || '|' FROM recurring"), db.col("SELECT recurringId || '|' || remoteRevision FROM recurring_occurrences"))
        // Every task row gets energy level 0.
        assertEquals(listOf("0"), db.col("SELECT DISTINCT energyLevel FROM tasks"))
        val columns = db.col("SELECT name FROM pragma_table_info('tasks')")
        listOf("customColor", "startTime", "metadata").forEach { assertTrue(it !in columns) }
        db.close()
    }

    @Test
    fun builderOpensAVersion5FileUpgradedToTheCurrentSchema() {
        val context = RuntimeEnvironment.getApplication()
        // The databases directory is created first, or openOrCreateDatabase cannot create the
        // file.
        val file = context.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            VERSION_5.forEach { old.execSQL(it) }
            // Setting user_version to 5 is what makes Room treat the file as version 5 and run its
            // migrations on open.
            old.version = 5
        }
        val migrated = TaskDatabase.builder(context, "old.db").allowMainThreadQueries().build()
        // A database created directly at the current schema, used as the reference layout.
        val fresh = TaskDatabase.builder(context, "fresh.db").allowMainThreadQueries().build()
        val db = migrated.openHelper.writableDatabase
        // The migrated file ends at version 11.
        assertEquals(11, db.version)
        // No customColor was set here, so 'Other' stays as it was, unlike the direct-steps test.
        assertEquals(listOf("First|Other|9.5", "Welcome|day|23.75"), db.col("SELECT title || '|' || color || '|' || start FROM tasks ORDER BY title"))
        // The subtask no longer points at the old readable task id.
        assertNotEquals(listOf("first-task"), db.col("SELECT taskId FROM subtasks"))
        for (table in listOf("tasks", "recurring", "recurring_occurrences", "subtasks", "recurring_subtask_occurrences", "alert", "events")) {
            // Each column's name, type, not-null flag, default ('-' when none) and primary-key
            // position are joined into one string. "notnull" is double-quoted so SQLite reads it
            // as a column name rather than an operator.
            val info = "SELECT name || type || \"notnull\" || ifnull(dflt_value, '-') || pk FROM pragma_table_info('$table')"
            // With the table name as the message, any column difference between the migrated and
            // fresh databases fails for that table.
            assertEquals(table, fresh.openHelper.writableDatabase.col(info), db.col(info))
        }
        migrated.close()
        fresh.close()
    }

    /**
     * Opens a database whose user_version is set to version, with empty onCreate and onUpgrade, so
     * the helper adds no tables and runs no upgrades of its own.
     */
    private fun open(name: String?, version: Int): SupportSQLiteDatabase {
        val callback = object : SupportSQLiteOpenHelper.Callback(version) {
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(name).callback(callback).build()
        return FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
    }

    companion object {
        /** The schema and rows of a version-5 task database, as the migration SQL expects them. */
        val VERSION_5 = listOf(
            "CREATE TABLE tasks (id TEXT NOT NULL PRIMARY KEY, type INTEGER NOT NULL, title TEXT NOT NULL, " +
                "symbol TEXT NOT NULL, isSymbolSet INTEGER NOT NULL, color TEXT NOT NULL, startTime TEXT NOT NULL, " +
                "timezone TEXT, duration INTEGER NOT NULL, orderIndex INTEGER, day TEXT NOT NULL, " +
                "isInInbox INTEGER NOT NULL, isAllDay INTEGER NOT NULL, note TEXT NOT NULL, completedAt TEXT, " +
                "createdAt TEXT NOT NULL, modifiedAt TEXT, isDeleted INTEGER NOT NULL)",
            "CREATE TABLE recurring (id TEXT NOT NULL PRIMARY KEY, type INTEGER NOT NULL, title TEXT NOT NULL, " +
                "symbol TEXT NOT NULL, isSymbolSet INTEGER NOT NULL, color TEXT NOT NULL, startTime TEXT NOT NULL, " +
                "timezone TEXT, duration INTEGER NOT NULL, isAllDay INTEGER NOT NULL, note TEXT NOT NULL, " +
                "recurringType INTEGER NOT NULL, interval INTEGER NOT NULL, dayOfMonth INTEGER NOT NULL, " +
                "monday INTEGER NOT NULL, tuesday INTEGER NOT NULL, wednesday INTEGER NOT NULL, " +
                "thursday INTEGER NOT NULL, friday INTEGER NOT NULL, saturday INTEGER NOT NULL, " +
                "sunday INTEGER NOT NULL, startDay TEXT NOT NULL, endDay TEXT NOT NULL, createdAt TEXT NOT NULL, " +
                "modifiedAt TEXT, isDeleted INTEGER NOT NULL)",
            "CREATE TABLE recurring_occurrences (id TEXT NOT NULL PRIMARY KEY, recurringId TEXT NOT NULL, " +
                "day TEXT NOT NULL, orderIndex INTEGER, isDetached INTEGER NOT NULL, detachedTask TEXT, " +
                "createdAt TEXT NOT NULL, completedAt TEXT, modifiedAt TEXT NOT NULL, isDeleted INTEGER NOT NULL)",
            "CREATE TABLE `subtasks` (`id` TEXT NOT NULL, `taskId` TEXT NOT NULL, `title` TEXT NOT NULL, " +
                "`orderIndex` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `completedAt` TEXT, `modifiedAt` TEXT, " +
                "`isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `recurring_subtask_occurrences` (`id` TEXT NOT NULL, `subtaskId` TEXT NOT NULL, " +
                "`occurrenceId` TEXT NOT NULL, `completedAt` TEXT, `createdAt` TEXT NOT NULL, `modifiedAt` TEXT, " +
                "`isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `alert` (`id` TEXT NOT NULL, `taskId` TEXT NOT NULL, `type` TEXT NOT NULL, " +
                "`offset` INTEGER, `time` REAL, PRIMARY KEY(`id`))",
            "INSERT INTO tasks VALUES ('first-task', 0, 'First', 'a', 1, 'Other', '09:30', NULL, 30, 0, " +
                "'2026-01-05', 0, 0, '', NULL, '2026-01-01', NULL, 0)",
            "INSERT INTO tasks VALUES ('welcome-task', 0, 'Welcome', 'b', 1, 'AccentDay', '23:45', NULL, 15, 1, " +
                "'2026-01-05', 0, 0, 'hi', NULL, '2026-01-01', NULL, 0)",
            "INSERT INTO recurring VALUES ('wake-up-task', 0, 'Wake up', 'c', 1, 'AccentNight', '07:00', NULL, 0, 0, " +
                "'', 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, '2026-01-01', '', '2026-01-01', NULL, 0)",
            "INSERT INTO recurring_occurrences VALUES ('o1', 'wake-up-task', '2026-01-05', NULL, 0, NULL, " +
                "'2026-01-01', NULL, '2026-01-01', 0)",
            "INSERT INTO subtasks VALUES ('s1', 'first-task', 'Step', 0, '2026-01-01', NULL, NULL, 0)",
            "INSERT INTO alert VALUES ('a1', 'first-task', 'offset', 15, NULL)",
            "INSERT INTO alert VALUES ('a2', 'first-task', 'time', NULL, 9.0)",
        )
    }
}

/** The first column of every row the query returns, as text. */
internal fun SupportSQLiteDatabase.col(sql: String): List<String?> =
    query(sql).use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
