/*
 * Applies one Room migration step, with the SQL picked by the version value rather than by Room's
 * start and end numbers. The secondary constructor turns that value into the from/to pair Room
 * uses to chain migrations. migrate branches on the same value to add columns or tables, rewrite
 * data in place, or rebuild tasks, recurring and recurring_occurrences through a
 * create-copy-drop-rename sequence. Later branches read what earlier ones produced: the color
 * rewrite uses customColor before the next branch removes it, and the startTime removal relies on
 * the start column filled one branch earlier. So the branches must run in ascending order.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.UUID

/**
 * startVersion and endVersion go straight to Room's Migration. version is kept as a property and
 * is the only value migrate looks at, so the SQL that runs is not tied to the Room pair.
 */
class TaskDatabaseMigration(startVersion: Int, endVersion: Int, val version: Int) : Migration(startVersion, endVersion) {

    /**
     * Derives the Room pair from version alone. Values 6 through 9 each map to version and version
     * + 1, and every other value, including 0 to 5, maps to 5 and 6. For example,
     * TaskDatabaseMigration(7) becomes Migration(7, 8) running branch 7, while
     * TaskDatabaseMigration(2) becomes Migration(5, 6) running branch 2.
     */
    constructor(version: Int) : this(
        when (version) {
            // The start version equals version for 6 through 9.
            6 -> 6
            7 -> 7
            8 -> 8
            9 -> 9
            else -> 5
        },
        when (version) {
            // The end version is one above the start in each listed case.
            6 -> 7
            7 -> 8
            8 -> 9
            9 -> 10
            else -> 6
        },
        version
    )

    /**
     * Runs only the SQL of the branch matching version, against the database Room hands in.
     * Statements run in the written order, and one that throws stops the branch at that point.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Values 0 through 8 each have their own branch; 9 and any other value fall to the final
        // else branch.
        when (version) {
            // SQLite only adds a NOT NULL column when it has a non-null default, so every existing
            // row of the three tables receives the '{}' text as its metadata.
            0 -> {
                database.execSQL("ALTER TABLE tasks ADD COLUMN metadata TEXT NOT NULL DEFAULT '{}'")
                database.execSQL("ALTER TABLE recurring ADD COLUMN metadata TEXT NOT NULL DEFAULT '{}'")
                database.execSQL("ALTER TABLE recurring_occurrences ADD COLUMN metadata TEXT NOT NULL DEFAULT '{}'")
            }

            // IF NOT EXISTS leaves an alert table that is already present as it is. offset and
            // time carry no NOT NULL, so an alert row may leave either or both empty.
            1 -> {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `alert` (" +
                            "`id` TEXT NOT NULL, " +
                            "`taskId` TEXT NOT NULL, " +
                            "`type` TEXT NOT NULL, " +
                            "`offset` INTEGER, " +
                            "`time` REAL, " +
                            "PRIMARY KEY(`id`))"
                )
            }

            // Existing tasks and recurring rows get an empty customColor, and branch 6 treats that
            // empty string as having no custom color.
            2 -> {
                database.execSQL("ALTER TABLE `tasks` ADD COLUMN `customColor` TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE `recurring` ADD COLUMN `customColor` TEXT NOT NULL DEFAULT ''")
            }

            // Rows already present in both tables get energyLevel 0.
            3 -> {
                database.execSQL("ALTER TABLE `tasks` ADD COLUMN `energyLevel` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `recurring` ADD COLUMN `energyLevel` INTEGER NOT NULL DEFAULT 0")
            }

            // Adds the events table, then rebuilds the three main tables to the layouts given
            // here, with new sync and display columns. SQLite's ALTER TABLE can add columns but
            // cannot redefine existing ones, so each table is rebuilt by create, copy, drop and
            // rename.
            4 -> {
                // 1. Create events table
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `events` (" +
                            "`id` TEXT NOT NULL, " +
                            "`taskId` TEXT NOT NULL, " +
                            "`device` TEXT NOT NULL, " +
                            "`source` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`))"
                )

                // 2. Recreate tasks table
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `_new_tasks` (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`symbol` TEXT NOT NULL, " +
                            "`isSymbolSet` INTEGER NOT NULL, " +
                            "`color` TEXT NOT NULL, " +
                            "`customColor` TEXT NOT NULL DEFAULT '', " +
                            "`startTime` TEXT NOT NULL, " +
                            "`timezone` TEXT DEFAULT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`orderIndex` INTEGER DEFAULT NULL, " +
                            "`day` TEXT NOT NULL, " +
                            "`isInInbox` INTEGER NOT NULL, " +
                            "`isAllDay` INTEGER NOT NULL, " +
                            "`note` TEXT NOT NULL, " +
                            "`completedAt` TEXT, " +
                            "`createdAt` TEXT NOT NULL, " +
                            "`modifiedAt` TEXT, " +
                            "`isDeleted` INTEGER NOT NULL, " +
                            "`energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                            "`lastUpdated` TEXT DEFAULT NULL, " +
                            "`remoteRevision` TEXT NOT NULL DEFAULT '', " +
                            "`localRevision` TEXT NOT NULL DEFAULT '', " +
                            "`calendarDayIndex` INTEGER DEFAULT NULL, " +
                            "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, " +
                            "`isHidden` INTEGER NOT NULL DEFAULT 0, " +
                            "`alertSound` TEXT DEFAULT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
                // Copies only the columns the old tasks table already had. lastUpdated,
                // calendarDayIndex and alertSound come out NULL, both revision columns get '', and
                // isReminderDetached and isHidden get 0. The metadata column from branch 0 is not
                // part of the new layout, so its values are not carried over.
                database.execSQL(
                    "INSERT INTO `_new_tasks` (`id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`customColor`,`startTime`,`timezone`,`duration`,`orderIndex`,`day`,`isInInbox`," +
                            "`isAllDay`,`note`,`completedAt`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel`) " +
                            "SELECT `id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`customColor`,`startTime`,`timezone`,`duration`,`orderIndex`,`day`,`isInInbox`," +
                            "`isAllDay`,`note`,`completedAt`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel` FROM `tasks`"
                )
                // The copy must finish before the drop, and the drop must come before the rename,
                // because the name tasks has to be free for _new_tasks to take it.
                database.execSQL("DROP TABLE `tasks`")
                database.execSQL("ALTER TABLE `_new_tasks` RENAME TO `tasks`")

                // 3. Recreate recurring table
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `_new_recurring` (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`symbol` TEXT NOT NULL, " +
                            "`isSymbolSet` INTEGER NOT NULL, " +
                            "`color` TEXT NOT NULL, " +
                            "`customColor` TEXT NOT NULL DEFAULT '', " +
                            "`startTime` TEXT NOT NULL, " +
                            "`timezone` TEXT DEFAULT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`isAllDay` INTEGER NOT NULL, " +
                            "`note` TEXT NOT NULL, " +
                            "`recurringType` INTEGER NOT NULL, " +
                            "`interval` INTEGER NOT NULL, " +
                            "`dayOfMonth` INTEGER NOT NULL, " +
                            "`monday` INTEGER NOT NULL, " +
                            "`tuesday` INTEGER NOT NULL, " +
                            "`wednesday` INTEGER NOT NULL, " +
                            "`thursday` INTEGER NOT NULL, " +
                            "`friday` INTEGER NOT NULL, " +
                            "`saturday` INTEGER NOT NULL, " +
                            "`sunday` INTEGER NOT NULL, " +
                            "`startDay` TEXT NOT NULL, " +
                            "`endDay` TEXT NOT NULL, " +
                            "`createdAt` TEXT NOT NULL, " +
                            "`modifiedAt` TEXT, " +
                            "`isDeleted` INTEGER NOT NULL, " +
                            "`energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                            "`lastUpdated` TEXT DEFAULT NULL, " +
                            "`remoteRevision` TEXT NOT NULL DEFAULT '', " +
                            "`localRevision` TEXT NOT NULL DEFAULT '', " +
                            "`calendarDayIndex` INTEGER DEFAULT NULL, " +
                            "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, " +
                            "`isHidden` INTEGER NOT NULL DEFAULT 0, " +
                            "`alertSound` TEXT DEFAULT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
                // Uses the same copy rule as for tasks: listed columns carry over, the new ones
                // take their defaults, and metadata is left behind.
                database.execSQL(
                    "INSERT INTO `_new_recurring` (`id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`customColor`,`startTime`,`timezone`,`duration`,`isAllDay`,`note`,`recurringType`," +
                            "`interval`,`dayOfMonth`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`," +
                            "`saturday`,`sunday`,`startDay`,`endDay`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel`) " +
                            "SELECT `id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`customColor`,`startTime`,`timezone`,`duration`,`isAllDay`,`note`,`recurringType`," +
                            "`interval`,`dayOfMonth`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`," +
                            "`saturday`,`sunday`,`startDay`,`endDay`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel` FROM `recurring`"
                )
                // recurring is dropped only after its rows are in _new_recurring, which frees the
                // name for the rename.
                database.execSQL("DROP TABLE `recurring`")
                database.execSQL("ALTER TABLE `_new_recurring` RENAME TO `recurring`")

                // 4. Recreate recurring_occurrences table
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `_new_recurring_occurrences` (" +
                            "`id` TEXT NOT NULL, " +
                            "`recurringId` TEXT NOT NULL, " +
                            "`day` TEXT NOT NULL, " +
                            "`orderIndex` INTEGER DEFAULT NULL, " +
                            "`isDetached` INTEGER NOT NULL, " +
                            "`detachedTask` TEXT, " +
                            "`createdAt` TEXT NOT NULL, " +
                            "`completedAt` TEXT, " +
                            "`modifiedAt` TEXT NOT NULL, " +
                            "`isDeleted` INTEGER NOT NULL, " +
                            "`remoteRevision` TEXT NOT NULL DEFAULT '', " +
                            "`localRevision` TEXT NOT NULL DEFAULT '', " +
                            "PRIMARY KEY(`id`))"
                )
                // Ten existing columns are copied, and each copied row starts with '' in
                // remoteRevision and localRevision.
                database.execSQL(
                    "INSERT INTO `_new_recurring_occurrences` (`id`,`recurringId`,`day`,`orderIndex`," +
                            "`isDetached`,`detachedTask`,`createdAt`,`completedAt`,`modifiedAt`,`isDeleted`) " +
                            "SELECT `id`,`recurringId`,`day`,`orderIndex`," +
                            "`isDetached`,`detachedTask`,`createdAt`,`completedAt`,`modifiedAt`,`isDeleted` FROM `recurring_occurrences`"
                )
                // Drop and rename follow the same order as for the other two tables.
                database.execSQL("DROP TABLE `recurring_occurrences`")
                database.execSQL("ALTER TABLE `_new_recurring_occurrences` RENAME TO `recurring_occurrences`")
            }

            // Each matching row gets its own fresh UUID. If neither fixed id is present, the loop
            // body never runs and nothing changes. The occurrences of a renamed row follow its new id.
            5 -> {
                // Update wake-up and sleep-well recurring task IDs from a fixed value to random UUIDs
                val cursor = database.query("SELECT id FROM recurring WHERE id = 'wake-up-task' OR id = 'sleep-well-task'")
                // moveToNext returns false at once on an empty result, so the loop runs zero, one
                // or two times, once per fixed id found.
                while (cursor.moveToNext()) {
                    val oldId = cursor.getString(0)
                    // Each found row draws its own random UUID, so the two fixed ids never end up
                    // sharing one.
                    val newId = UUID.randomUUID().toString()
                    // The parent row is rewritten first, with both ids inlined into the SQL text.
                    // The next statement matches child rows on the same oldId, so both statements
                    // must use the same pair.
                    database.execSQL("UPDATE recurring SET id = '$newId' WHERE id = '$oldId'")
                    // Bound arguments fill the ? marks in order: newId becomes the recurringId,
                    // and oldId selects the rows to repoint.
                    database.execSQL("UPDATE recurring_occurrences SET recurringId = ? WHERE recurringId = ?", arrayOf(newId, oldId))
                }
                // The cursor is released after every row has been read and rewritten.
                cursor.close()
            }

            // CASE checks its WHEN clauses top to bottom and takes the first match. For example,
            // 'AccentNight' becomes 'night', and 'Other' with customColor 'X1' becomes '#X1'.
            // 'Other' with an empty customColor, and any value not listed, keeps its color. There
            // is no WHERE, so every row is visited.
            6 -> {
                // map old named colors to the new color keys, custom colors to '#'-prefixed values
                database.execSQL(
                    """
            UPDATE tasks
            SET color = CASE
                WHEN color = 'AccentDay' THEN 'day'
                WHEN color = 'AccentNight' THEN 'night'
                WHEN color = 'AccentNature' THEN 'nature'
                WHEN color = 'TextPrimary' THEN 'classic'
                WHEN color = 'Other' AND customColor <> '' THEN '#' || customColor
                ELSE color
            END
            """
                )

                // recurring gets the same mapping as tasks. The two statements must stay identical
                // for both tables to end up with the same color keys.
                database.execSQL(
                    """
            UPDATE recurring
            SET color = CASE
                WHEN color = 'AccentDay' THEN 'day'
                WHEN color = 'AccentNight' THEN 'night'
                WHEN color = 'AccentNature' THEN 'nature'
                WHEN color = 'TextPrimary' THEN 'classic'
                WHEN color = 'Other' AND customColor <> '' THEN '#' || customColor
                ELSE color
            END
            """
                )
            }

            // Rebuilds tasks and recurring without customColor. Branch 6 folds any custom value
            // into color, so it has to run before this branch, or the custom values are lost with
            // the dropped column.
            7 -> {
                // remove customColor field
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `_new_tasks` (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`symbol` TEXT NOT NULL, " +
                            "`isSymbolSet` INTEGER NOT NULL, " +
                            "`color` TEXT NOT NULL, " +
                            "`startTime` TEXT NOT NULL, " +
                            "`timezone` TEXT DEFAULT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`orderIndex` INTEGER DEFAULT NULL, " +
                            "`day` TEXT NOT NULL, " +
                            "`isInInbox` INTEGER NOT NULL, " +
                            "`isAllDay` INTEGER NOT NULL, " +
                            "`note` TEXT NOT NULL, " +
                            "`completedAt` TEXT, " +
                            "`createdAt` TEXT NOT NULL, " +
                            "`modifiedAt` TEXT, " +
                            "`isDeleted` INTEGER NOT NULL, " +
                            "`energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                            "`lastUpdated` TEXT DEFAULT NULL, " +
                            "`remoteRevision` TEXT NOT NULL DEFAULT '', " +
                            "`localRevision` TEXT NOT NULL DEFAULT '', " +
                            "`calendarDayIndex` INTEGER DEFAULT NULL, " +
                            "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, " +
                            "`isHidden` INTEGER NOT NULL DEFAULT 0, " +
                            "`alertSound` TEXT DEFAULT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
                // Every column of the new layout is copied by name, so all values other than
                // customColor survive unchanged.
                database.execSQL(
                    "INSERT INTO `_new_tasks` (`id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`startTime`,`timezone`,`duration`,`orderIndex`,`day`,`isInInbox`,`isAllDay`," +
                            "`note`,`completedAt`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel`," +
                            "`lastUpdated`,`remoteRevision`,`localRevision`,`calendarDayIndex`," +
                            "`isReminderDetached`,`isHidden`,`alertSound`) " +
                            "SELECT `id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`startTime`,`timezone`,`duration`,`orderIndex`,`day`,`isInInbox`,`isAllDay`," +
                            "`note`,`completedAt`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel`," +
                            "`lastUpdated`,`remoteRevision`,`localRevision`,`calendarDayIndex`," +
                            "`isReminderDetached`,`isHidden`,`alertSound` FROM `tasks`"
                )
                // The tasks table is dropped and replaced in the same order as in branch 4.
                database.execSQL("DROP TABLE `tasks`")
                database.execSQL("ALTER TABLE `_new_tasks` RENAME TO `tasks`")

                // recurring loses customColor the same way, and its other columns match the layout
                // branch 4 created.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `_new_recurring` (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`symbol` TEXT NOT NULL, " +
                            "`isSymbolSet` INTEGER NOT NULL, " +
                            "`color` TEXT NOT NULL, " +
                            "`startTime` TEXT NOT NULL, " +
                            "`timezone` TEXT DEFAULT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`isAllDay` INTEGER NOT NULL, " +
                            "`note` TEXT NOT NULL, " +
                            "`recurringType` INTEGER NOT NULL, " +
                            "`interval` INTEGER NOT NULL, " +
                            "`dayOfMonth` INTEGER NOT NULL, " +
                            "`monday` INTEGER NOT NULL, " +
                            "`tuesday` INTEGER NOT NULL, " +
                            "`wednesday` INTEGER NOT NULL, " +
                            "`thursday` INTEGER NOT NULL, " +
                            "`friday` INTEGER NOT NULL, " +
                            "`saturday` INTEGER NOT NULL, " +
                            "`sunday` INTEGER NOT NULL, " +
                            "`startDay` TEXT NOT NULL, " +
                            "`endDay` TEXT NOT NULL, " +
                            "`createdAt` TEXT NOT NULL, " +
                            "`modifiedAt` TEXT, " +
                            "`isDeleted` INTEGER NOT NULL, " +
                            "`energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                            "`lastUpdated` TEXT DEFAULT NULL, " +
                            "`remoteRevision` TEXT NOT NULL DEFAULT '', " +
                            "`localRevision` TEXT NOT NULL DEFAULT '', " +
                            "`calendarDayIndex` INTEGER DEFAULT NULL, " +
                            "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, " +
                            "`isHidden` INTEGER NOT NULL DEFAULT 0, " +
                            "`alertSound` TEXT DEFAULT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
                database.execSQL(
                    "INSERT INTO `_new_recurring` (`id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`startTime`,`timezone`,`duration`,`isAllDay`,`note`,`recurringType`," +
                            "`interval`,`dayOfMonth`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`," +
                            "`saturday`,`sunday`,`startDay`,`endDay`,`createdAt`,`modifiedAt`,`isDeleted`," +
                            "`energyLevel`,`lastUpdated`,`remoteRevision`,`localRevision`," +
                            "`calendarDayIndex`,`isReminderDetached`,`isHidden`,`alertSound`) " +
                            "SELECT `id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`startTime`,`timezone`,`duration`,`isAllDay`,`note`,`recurringType`," +
                            "`interval`,`dayOfMonth`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`," +
                            "`saturday`,`sunday`,`startDay`,`endDay`,`createdAt`,`modifiedAt`,`isDeleted`," +
                            "`energyLevel`,`lastUpdated`,`remoteRevision`,`localRevision`," +
                            "`calendarDayIndex`,`isReminderDetached`,`isHidden`,`alertSound` " +
                            "FROM `recurring`"
                )
                // recurring is dropped only after its copy, which frees the name for the rename.
                database.execSQL("DROP TABLE `recurring`")
                database.execSQL("ALTER TABLE `_new_recurring` RENAME TO `recurring`")

                // Flips the sign of every alert offset: 15 becomes -15 and -15 becomes 15, while a
                // NULL offset stays NULL. Running it a second time would restore the old signs, so
                // this branch is not repeatable.
                database.execSQL("UPDATE alert SET offset = -offset")
            }

            // Adds start as hours since midnight in a REAL column. The DEFAULT 0 lets SQLite add
            // the NOT NULL column, and the updates below then overwrite it row by row.
            8 -> {
                // add start REAL column and populate from startTime
                database.execSQL("ALTER TABLE `tasks` ADD COLUMN `start` REAL NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `recurring` ADD COLUMN `start` REAL NOT NULL DEFAULT 0")

                // Reads startTime as text with hours at characters 1-2 and minutes at 4-5. For
                // example, '09:30' gives 9 + 30 / 60.0 = 9.5, and '14:45' gives 14.75. The 60.0
                // keeps the division in floating point. In SQLite, text without a numeric prefix
                // casts to 0, so such parts count as zero instead of raising an error.
                database.execSQL(
                    """
            UPDATE tasks
            SET start = CAST(SUBSTR(startTime, 1, 2) AS REAL) + CAST(SUBSTR(startTime, 4, 2) AS REAL) / 60.0
            """
                )

                // recurring uses the same formula, so both tables share the same start scale.
                database.execSQL(
                    """
            UPDATE recurring
            SET start = CAST(SUBSTR(startTime, 1, 2) AS REAL) + CAST(SUBSTR(startTime, 4, 2) AS REAL) / 60.0
            """
                )
            }

            else -> {
                // remove startTime column (keep start REAL)
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `_new_tasks` (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`symbol` TEXT NOT NULL, " +
                            "`isSymbolSet` INTEGER NOT NULL, " +
                            "`color` TEXT NOT NULL, " +
                            "`start` REAL NOT NULL DEFAULT 0, " +
                            "`timezone` TEXT DEFAULT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`orderIndex` INTEGER DEFAULT NULL, " +
                            "`day` TEXT NOT NULL, " +
                            "`isInInbox` INTEGER NOT NULL, " +
                            "`isAllDay` INTEGER NOT NULL, " +
                            "`note` TEXT NOT NULL, " +
                            "`completedAt` TEXT, " +
                            "`createdAt` TEXT NOT NULL, " +
                            "`modifiedAt` TEXT, " +
                            "`isDeleted` INTEGER NOT NULL, " +
                            "`energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                            "`lastUpdated` TEXT DEFAULT NULL, " +
                            "`remoteRevision` TEXT NOT NULL DEFAULT '', " +
                            "`localRevision` TEXT NOT NULL DEFAULT '', " +
                            "`calendarDayIndex` INTEGER DEFAULT NULL, " +
                            "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, " +
                            "`isHidden` INTEGER NOT NULL DEFAULT 0, " +
                            "`alertSound` TEXT DEFAULT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
                // start, filled in branch 8, is copied in place of startTime. startTime is absent
                // from the new layout, so it disappears with the old table.
                database.execSQL(
                    "INSERT INTO `_new_tasks` (`id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`,`start`," +
                            "`timezone`,`duration`,`orderIndex`,`day`,`isInInbox`,`isAllDay`," +
                            "`note`,`completedAt`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel`," +
                            "`lastUpdated`,`remoteRevision`,`localRevision`,`calendarDayIndex`," +
                            "`isReminderDetached`,`isHidden`,`alertSound`) " +
                            "SELECT `id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`,`start`," +
                            "`timezone`,`duration`,`orderIndex`,`day`,`isInInbox`,`isAllDay`," +
                            "`note`,`completedAt`,`createdAt`,`modifiedAt`,`isDeleted`,`energyLevel`," +
                            "`lastUpdated`,`remoteRevision`,`localRevision`,`calendarDayIndex`," +
                            "`isReminderDetached`,`isHidden`,`alertSound` FROM `tasks`"
                )
                // The tasks table is dropped and renamed in the same order as the earlier
                // rebuilds.
                database.execSQL("DROP TABLE `tasks`")
                database.execSQL("ALTER TABLE `_new_tasks` RENAME TO `tasks`")

                // recurring is rebuilt the same way, keeping start and dropping startTime.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `_new_recurring` (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`symbol` TEXT NOT NULL, " +
                            "`isSymbolSet` INTEGER NOT NULL, " +
                            "`color` TEXT NOT NULL, " +
                            "`start` REAL NOT NULL DEFAULT 0, " +
                            "`timezone` TEXT DEFAULT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`isAllDay` INTEGER NOT NULL, " +
                            "`note` TEXT NOT NULL, " +
                            "`recurringType` INTEGER NOT NULL, " +
                            "`interval` INTEGER NOT NULL, " +
                            "`dayOfMonth` INTEGER NOT NULL, " +
                            "`monday` INTEGER NOT NULL, " +
                            "`tuesday` INTEGER NOT NULL, " +
                            "`wednesday` INTEGER NOT NULL, " +
                            "`thursday` INTEGER NOT NULL, " +
                            "`friday` INTEGER NOT NULL, " +
                            "`saturday` INTEGER NOT NULL, " +
                            "`sunday` INTEGER NOT NULL, " +
                            "`startDay` TEXT NOT NULL, " +
                            "`endDay` TEXT NOT NULL, " +
                            "`createdAt` TEXT NOT NULL, " +
                            "`modifiedAt` TEXT, " +
                            "`isDeleted` INTEGER NOT NULL, " +
                            "`energyLevel` INTEGER NOT NULL DEFAULT 0, " +
                            "`lastUpdated` TEXT DEFAULT NULL, " +
                            "`remoteRevision` TEXT NOT NULL DEFAULT '', " +
                            "`localRevision` TEXT NOT NULL DEFAULT '', " +
                            "`calendarDayIndex` INTEGER DEFAULT NULL, " +
                            "`isReminderDetached` INTEGER NOT NULL DEFAULT 0, " +
                            "`isHidden` INTEGER NOT NULL DEFAULT 0, " +
                            "`alertSound` TEXT DEFAULT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
                // INSERT ... SELECT pairs columns by position, not by name, so both column lists
                // must stay in the same order.
                database.execSQL(
                    "INSERT INTO `_new_recurring` (`id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`start`,`timezone`,`duration`,`isAllDay`,`note`,`recurringType`," +
                            "`interval`,`dayOfMonth`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`," +
                            "`saturday`,`sunday`,`startDay`,`endDay`,`createdAt`,`modifiedAt`,`isDeleted`," +
                            "`energyLevel`,`lastUpdated`,`remoteRevision`,`localRevision`," +
                            "`calendarDayIndex`,`isReminderDetached`,`isHidden`,`alertSound`) " +
                            "SELECT `id`,`type`,`title`,`symbol`,`isSymbolSet`,`color`," +
                            "`start`,`timezone`,`duration`,`isAllDay`,`note`,`recurringType`," +
                            "`interval`,`dayOfMonth`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`," +
                            "`saturday`,`sunday`,`startDay`,`endDay`,`createdAt`,`modifiedAt`,`isDeleted`," +
                            "`energyLevel`,`lastUpdated`,`remoteRevision`,`localRevision`," +
                            "`calendarDayIndex`,`isReminderDetached`,`isHidden`,`alertSound` " +
                            "FROM `recurring`"
                )
                // recurring is dropped only after its rows are in the new table.
                database.execSQL("DROP TABLE `recurring`")
                database.execSQL("ALTER TABLE `_new_recurring` RENAME TO `recurring`")

                // Update welcome, inbox and own task IDs from a fixed value to random UUIDs
                val cursor = database.query("SELECT id FROM tasks WHERE id = 'welcome-task' OR id = 'inbox-task' OR id = 'your-own-task'")
                // Each of the up to three fixed ids found gets its own UUID. Only the tasks row
                // changes here; rows in other tables that store one of these ids are not updated
                // by this loop.
                while (cursor.moveToNext()) {
                    val oldId = cursor.getString(0)
                    val newId = UUID.randomUUID().toString()
                    // This runs after the rebuild above, so the new id lands in the final tasks
                    // table.
                    database.execSQL("UPDATE tasks SET id = '$newId' WHERE id = '$oldId'")
                }
                // The cursor is released before the next query opens a second one.
                cursor.close()

                // Update first task ID from a fixed value to a random UUID
                val newTaskId = UUID.randomUUID().toString()
                // One UUID is made up front so the task and all its subtasks agree on it. If no
                // 'first-task' row exists, this update changes nothing, yet the loop below still
                // points subtasks that name 'first-task' to the new id.
                database.execSQL("UPDATE tasks SET id = '$newTaskId' WHERE id = 'first-task'")
                // Give its subtasks new IDs and point them to the new task ID
                val subtaskCursor = database.query("SELECT id, taskId FROM subtasks WHERE taskId = 'first-task'")
                // Each subtask gets a new id of its own, while all of them share newTaskId. With
                // no matching subtasks, the loop body never runs.
                while (subtaskCursor.moveToNext()) {
                    val oldId = subtaskCursor.getString(0)
                    val newSubtaskId = UUID.randomUUID().toString()
                    // id and taskId change in one statement matched on the subtask's old id, so
                    // both fields of a row are updated together.
                    database.execSQL("UPDATE subtasks SET id = '$newSubtaskId', taskId = '$newTaskId' WHERE id = '$oldId'")
                }
                // The cursor is released once every subtask has been rewritten.
                subtaskCursor.close()
            }
        }
    }
}
