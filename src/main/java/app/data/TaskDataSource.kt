/*
 * Maps Task, TaskOccurrence, Subtask, SubtaskOccurrence and AlertItem to rows and back over a
 * SupportSQLiteDatabase. Every insert goes through write, which inserts with replace-on-conflict
 * and then increments the version StateFlow. Every observe and list flow maps that version, so
 * each change re-runs its queries and emits freshly built objects. readTask assembles a Task from
 * its subtask, alert and event rows, then looks for the id first in tasks and then in recurring.
 * No method here switches dispatcher, so queries run on the calling or collecting thread.
 */
package app.data

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.TaskDatabase
import app.editorui.AlertItem
import app.editorui.AlertType
import app.model.RecurringType
import app.model.TaskType
import app.model.WeekDay
import app.tasks.model.Subtask
import app.tasks.model.SubtaskOccurrence
import app.tasks.model.Task
import app.tasks.model.TaskEvent
import app.tasks.model.TaskOccurrence
import metadata.EntityMetadata
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * Reads and writes the domain objects in the task database: single tasks in `tasks`, recurring
 * ones in `recurring` (weekdays as flags), occurrences in `recurring_occurrences`, plus `subtasks`,
 * `recurring_subtask_occurrences`, `alert` and `events`. Times are ISO text, starts hours (REAL).
 * Every write bumps a version, so the observe flows emit again.
 */
class TaskDataSource(private val db: SupportSQLiteDatabase) {
    /**
     * Opens the helper's writable database once, at construction, and keeps it for every later
     * query.
     */
    constructor(database: TaskDatabase) : this(database.openHelper.writableDatabase)

    /**
     * A change counter that starts at 0 and is incremented after every write and delete. Each
     * increment is a new value, so the StateFlow emits and every flow built on version.map re-runs
     * its query.
     */
    private val version = MutableStateFlow(0)

    /**
     * Reads at once on the calling thread; nothing here moves the query to another dispatcher.
     */
    suspend fun getTask(id: String): Task? = readTask(id)

    /**
     * Emits the task when collected and again after any change, even one to unrelated rows. It
     * emits null when neither table holds the id.
     */
    fun observeTask(id: String): Flow<Task?> = version.map { readTask(id) }

    fun observeOccurrence(taskId: String, day: String): Flow<TaskOccurrence?> = version.map {
        // No row for the task and day gives null; with several rows, the first one the database
        // returns wins.
        readOccurrences("SELECT * FROM recurring_occurrences WHERE recurringId = ? AND day = ?", taskId, day)
            .firstOrNull()
    }

    fun observeOccurrences(taskId: String): Flow<List<TaskOccurrence>> = version.map {
        readOccurrences("SELECT * FROM recurring_occurrences WHERE recurringId = ? ORDER BY day", taskId)
    }

    /** At most [count] tasks that are neither deleted nor archived, the most recently changed first. */
    fun getRecentTasks(count: Int): Flow<List<Task>> = version.map {
        // Both tables feed one list ordered by changed, newest first, and COALESCE falls back to
        // createdAt for rows never modified. With count 5 and three single plus four recurring
        // tasks, the five newest of all seven are returned. The values compared are the stored
        // text.
        val ids = db.query(
            "SELECT id, COALESCE(modifiedAt, createdAt) AS changed FROM tasks WHERE isDeleted = 0 AND isArchived = 0 " +
                "UNION ALL SELECT id, COALESCE(modifiedAt, createdAt) AS changed FROM recurring " +
                "WHERE isDeleted = 0 AND isArchived = 0 ORDER BY changed DESC LIMIT ?",
            arrayOf<Any?>(count),
        ).use { c -> c.rows { getString(0) } }
        // Each id is read again by readTask. An id whose row is gone by then gives null and is
        // dropped.
        ids.mapNotNull { readTask(it) }
    }

    /** The single tasks on [days] and every recurring task (the caller checks which days they occur on). */
    fun tasksForDates(days: List<String>): Flow<List<Task>> = version.map {
        // One placeholder per day, so two days give "IN (?, ?)". Recurring tasks come back
        // whatever the days, and archived tasks are not filtered out here.
        val ids = db.query(
            "SELECT id FROM tasks WHERE isDeleted = 0 AND day IN (${days.joinToString { "?" }}) " +
                "UNION ALL SELECT id FROM recurring WHERE isDeleted = 0",
            days.toTypedArray(),
        ).use { c -> c.rows { getString(0) } }
        ids.mapNotNull { readTask(it) }
    }

    suspend fun upsertTask(task: Task) {
        // Columns that both tables share; the table-specific ones are added below.
        val values = ContentValues().apply {
            put("id", task.id)
            put("type", task.type.value)
            put("title", task.title)
            put("symbol", task.icon)
            put("isSymbolSet", task.isSymbolSet)
            put("color", task.color)
            put("start", task.startTime)
            put("timezone", task.timeZoneId)
            put("duration", task.duration)
            put("isAllDay", task.isAllDay)
            put("note", task.notes)
            // Times are stored as DateTime.toString text, which time() parses back with
            // DateTime.parse.
            put("createdAt", task.createdAt.toString())
            put("modifiedAt", task.updatedAt?.toString())
            put("isDeleted", task.isDeleted)
            put("energyLevel", task.energyLevel)
            put("remoteRevision", task.remoteRevision)
            put("localRevision", task.localRevision)
            put("calendarDayIndex", task.calendarDayIndex)
            put("isReminderDetached", task.isReminderDetached)
            put("isHidden", task.isHidden)
            put("alertSound", task.alertSound)
            put("isArchived", task.isArchived)
        }
        // Recurring tasks get the repeat columns and go to recurring. Other tasks get the order,
        // day, inbox and completion columns and go to tasks.
        if (task.isRecurring()) {
            values.put("recurringType", task.recurringType.value)
            values.put("interval", task.repeatInterval)
            values.put("dayOfMonth", task.dayOfMonth)
            // One boolean column per WeekDay, named by its lowercased name and set true when the
            // day is in repeatDays. readTask rebuilds repeatDays from the same columns.
            WeekDay.entries.forEach { values.put(it.name.lowercase(), it in task.repeatDays) }
            values.put("startDay", task.repeatStart)
            values.put("endDay", task.repeatEnd)
            write("recurring", values)
        } else {
            values.put("orderIndex", task.sortOrder)
            values.put("day", task.day)
            values.put("isInInbox", task.isInInbox)
            values.put("completedAt", task.completedAt?.toString())
            write("tasks", values)
        }
    }

    suspend fun upsertOccurrence(occurrence: TaskOccurrence) {
        write("recurring_occurrences", ContentValues().apply {
            put("id", occurrence.id)
            put("recurringId", occurrence.taskId)
            put("day", occurrence.day)
            put("orderIndex", occurrence.sortOrder)
            put("isDetached", occurrence.isDetached)
            put("detachedTask", occurrence.detachedTaskId)
            put("createdAt", occurrence.createdAt.toString())
            put("completedAt", occurrence.completedAt?.toString())
            // An occurrence's modifiedAt is always written here and is required again when read
            // back in readOccurrences.
            put("modifiedAt", occurrence.updatedAt.toString())
            put("isDeleted", occurrence.isDeleted)
            put("remoteRevision", occurrence.remoteRevision)
            put("localRevision", occurrence.localRevision)
        })
    }

    suspend fun upsertSubtask(subtask: Subtask) {
        write("subtasks", ContentValues().apply {
            put("id", subtask.id)
            put("taskId", subtask.taskId)
            put("title", subtask.title)
            put("orderIndex", subtask.position)
            put("createdAt", subtask.createdAt.toString())
            put("completedAt", subtask.completedAt?.toString())
            put("modifiedAt", subtask.updatedAt?.toString())
            put("isDeleted", subtask.isDeleted)
        })
    }

    suspend fun upsertSubtaskOccurrence(state: SubtaskOccurrence) {
        write("recurring_subtask_occurrences", ContentValues().apply {
            put("id", state.id)
            put("subtaskId", state.subtaskId)
            put("occurrenceId", state.occurrenceId)
            put("completedAt", state.completedAt?.toString())
            put("createdAt", state.createdAt.toString())
            put("modifiedAt", state.updatedAt?.toString())
            put("isDeleted", state.isDeleted)
        })
    }

    suspend fun upsertReminder(alert: AlertItem) {
        write("alert", ContentValues().apply {
            put("id", alert.id)
            put("taskId", alert.taskId)
            put("type", alert.type.name)
            put("offset", alert.minutes)
            // Stored as fractional hours, so 7:30 becomes 7.5. readTask turns it back by rounding
            // hours × 60 to whole minutes: 7:20 is stored as 7.3333335 and reads back as 440
            // minutes, which is 7:20.
            put("time", alert.time?.let { it.hourOfDay + it.minuteOfHour / 60f })
        })
    }

    /**
     * Removes every alert row of the task in one statement, then bumps version once.
     */
    suspend fun deleteReminders(taskId: String) {
        db.delete("alert", "taskId = ?", arrayOf(taskId))
        version.value++
    }

    suspend fun deleteSubtask(id: String) {
        db.delete("subtasks", "id = ?", arrayOf(id))
        version.value++
    }

    /** Empties every task table (the account's data leaves the device). */
    suspend fun reset() {
        // Clears all seven tables and bumps version once at the end, so observers re-run after the
        // whole reset rather than once per table.
        listOf("tasks", "recurring", "recurring_occurrences", "subtasks", "recurring_subtask_occurrences", "alert", "events")
            .forEach { db.delete(it, null, null) }
        version.value++
    }

    private fun write(table: String, values: ContentValues) {
        // CONFLICT_REPLACE deletes a row that clashes on a unique key and inserts the new one. An
        // upsert therefore replaces the whole row, and a column missing from values ends up NULL
        // or at its default.
        db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values)
        version.value++
    }

    private fun readTask(id: String): Task? {
        // Subtasks come in orderIndex order, deleted ones included with their flag. A NULL id,
        // taskId, title, orderIndex or createdAt makes the !! throw.
        val subtasks = db.query("SELECT * FROM subtasks WHERE taskId = ? ORDER BY orderIndex", arrayOf(id)).use { c ->
            c.rows {
                Subtask(
                    str("id")!!, str("taskId")!!, str("title")!!, int("orderIndex")!!, time("createdAt")!!,
                    time("completedAt"), time("modifiedAt"), bool("isDeleted"),
                )
            }
        }
        val alerts = db.query("SELECT * FROM alert WHERE taskId = ?", arrayOf(id)).use { c ->
            c.rows {
                // time is NULL for offset alerts, which keep a null LocalTime.
                val hours = getColumnIndexOrThrow("time").let { if (isNull(it)) null else getFloat(it) }
                // The enabled flag has no column, so every alert read back is enabled; taskId
                // comes from the alert's own row.
                AlertItem(
                    str("id")!!, AlertType.valueOf(str("type")!!), true, int("offset"),
                    hours?.let { LocalTime(0, 0).plusMinutes(Math.round(it * 60)) }, str("taskId")!!,
                )
            }
        }
        val events = db.query("SELECT * FROM events WHERE taskId = ?", arrayOf(id)).use { c ->
            c.rows { TaskEvent(str("id")!!, str("taskId")!!, str("device")!!, str("source")!!) }
        }
        // tasks is searched first. A hit gives a Once task with interval 0, blank repeat start and
        // end, and no repeat days.
        db.query("SELECT * FROM tasks WHERE id = ?", arrayOf(id)).use { c ->
            if (c.moveToFirst()) {
                return c.task(
                    c.int("orderIndex"), c.str("day")!!, c.bool("isInInbox"), RecurringType.Once, 0, "", "", 0,
                    emptyList(), c.time("completedAt"), alerts, subtasks, events,
                )
            }
        }
        // Otherwise the recurring row is used, and its startDay also serves as the task's day. No
        // row in either table gives null.
        return db.query("SELECT * FROM recurring WHERE id = ?", arrayOf(id)).use { c ->
            if (!c.moveToFirst()) return null
            c.task(
                null, c.str("startDay")!!, false, RecurringType.fromValue(c.int("recurringType")!!), c.int("interval")!!,
                c.str("startDay")!!, c.str("endDay")!!, c.int("dayOfMonth")!!,
                WeekDay.entries.filter { c.bool(it.name.lowercase()) }, null, alerts, subtasks, events,
            )
        }
    }

    /**
     * Maps the columns that both tables share; the arguments carry the ones that differ.
     */
    private fun Cursor.task(
        sortOrder: Int?, day: String, isInInbox: Boolean, recurringType: RecurringType, interval: Int,
        repeatStart: String, repeatEnd: String, dayOfMonth: Int, repeatDays: List<WeekDay>,
        completedAt: DateTime?, alerts: List<AlertItem>, subtasks: List<Subtask>, events: List<TaskEvent>,
    ) = Task(
        str("id")!!, time("createdAt")!!, time("modifiedAt"), bool("isDeleted"), str("remoteRevision")!!,
        str("localRevision")!!, TaskType.fromValue(int("type")!!), str("title")!!, str("symbol")!!, bool("isSymbolSet"),
        getFloat(getColumnIndexOrThrow("start")), sortOrder, int("duration")!!, day, isInInbox, bool("isAllDay"),
        str("note")!!, str("color")!!, recurringType, interval, repeatStart, repeatEnd, dayOfMonth, repeatDays,
        completedAt, bool("isArchived"), alerts, int("energyLevel")!!, str("timezone"), int("calendarDayIndex"),
        bool("isReminderDetached"), bool("isHidden"), str("alertSound"), subtasks, events, EntityMetadata(),
    )

    /**
     * Each occurrence row runs a nested query for its subtask states while the outer cursor is
     * still open.
     */
    private fun readOccurrences(sql: String, vararg args: String): List<TaskOccurrence> =
        db.query(sql, args).use { c ->
            c.rows {
                val id = str("id")!!
                val states = db.query(
                    "SELECT * FROM recurring_subtask_occurrences WHERE occurrenceId = ?", arrayOf(id),
                ).use { s ->
                    s.rows {
                        SubtaskOccurrence(
                            str("id")!!, str("subtaskId")!!, str("occurrenceId")!!, time("completedAt"),
                            time("createdAt")!!, time("modifiedAt"), bool("isDeleted"),
                        )
                    }
                }
                TaskOccurrence(
                    id, time("createdAt")!!, time("modifiedAt")!!, str("remoteRevision")!!, str("localRevision")!!,
                    bool("isDeleted"), str("recurringId")!!, str("day")!!, int("orderIndex"), bool("isDetached"),
                    str("detachedTask"), time("completedAt"), states, EntityMetadata(),
                )
            }
        }

    /**
     * Walks from the cursor's current position. A fresh cursor, which sits before its first row,
     * yields every row, and an empty result gives an empty list.
     */
    private fun <T> Cursor.rows(row: Cursor.() -> T): List<T> {
        val result = ArrayList<T>()
        while (moveToNext()) result.add(row())
        return result
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column. A NULL value
     * gives null instead of a default.
     */
    private fun Cursor.str(name: String): String? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }

    private fun Cursor.int(name: String): Int? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getInt(it) }

    /**
     * Any nonzero integer reads as true.
     */
    private fun Cursor.bool(name: String): Boolean = getInt(getColumnIndexOrThrow(name)) != 0

    /**
     * Parses the ISO text that the upserts write with toString; NULL gives null.
     */
    private fun Cursor.time(name: String): DateTime? = str(name)?.let { DateTime.parse(it) }
}
