/*
 * Holds the Room write paths for the five task tables: single tasks, recurring series, their
 * per-day occurrences, subtasks, and per-occurrence subtask states. Each table has an insert
 * adapter whose column list and value list run in the same order. Each insert runs as a
 * transaction through CoroutinesRoom and returns the new row id. The five table-clearing
 * statements live in TransactionOwner and are picked by the case number that clear passes on.
 */
package db.transaction

import androidx.room.CoroutinesRoom
import app.database.TaskDatabase
import app.notifications.DatabaseCall
import app.notifications.insertAdapter
import app.storage.entity.RecurringOccurrenceEntity
import app.storage.entity.RecurringSubtaskOccurrenceEntity
import app.storage.entity.RecurringTaskEntity
import app.storage.entity.SingleTaskEntity
import app.storage.entity.SubtaskEntity

/**
 * The task DAO: inserts of the five task rows returning their row ids, delete by types, and the
 * five statements that empty the task tables (DaoTransactionCallable cases 0 to 4). The tables
 * have no metadata column, so an entity's metadata is not stored.
 */
class TaskDaoHolder(@JvmField val db: TaskDatabase) : TransactionOwner(
    db,
    "DELETE FROM tasks",
    "DELETE FROM recurring",
    "DELETE FROM recurring_occurrences",
    "DELETE FROM subtasks",
    "DELETE FROM recurring_subtask_occurrences",
) {
    /**
     * A tasks row stores a day, an inbox flag and an order, but no recurrence fields; those exist
     * only in the recurring table.
     */
    @JvmField val singleTaskInsertAdapter = insertAdapter<SingleTaskEntity>(
        db, "tasks",
        listOf(
            "id", "type", "title", "symbol", "isSymbolSet", "color", "start", "timezone", "duration", "orderIndex",
            "day", "isInInbox", "isAllDay", "note", "completedAt", "createdAt", "modifiedAt", "isDeleted",
            "energyLevel", "lastUpdated", "remoteRevision", "localRevision", "calendarDayIndex",
            "isReminderDetached", "isHidden", "alertSound"
        )
    ) {
        listOf(
            it.id, it.type, it.title, it.symbol, it.isSymbolSet, it.color, it.start, it.timezone, it.duration,
            it.orderIndex, it.day, it.isInInbox, it.isAllDay, it.note, it.completedAt, it.createdAt, it.modifiedAt,
            it.isDeleted, it.energyLevel, it.lastUpdated, it.remoteRevision, it.localRevision, it.calendarDayIndex,
            it.isReminderDetached, it.isHidden, it.alertSound
        )
    }

    /**
     * A series keeps its weekdays as seven separate columns, monday to sunday, plus an interval
     * and startDay and endDay bounds. It has no day, inbox or completedAt column; completedAt is a
     * column of recurring_occurrences instead.
     */
    @JvmField val recurringTaskInsertAdapter = insertAdapter<RecurringTaskEntity>(
        db, "recurring",
        listOf(
            "id", "type", "title", "symbol", "isSymbolSet", "color", "start", "timezone", "duration", "isAllDay",
            "note", "recurringType", "interval", "dayOfMonth", "monday", "tuesday", "wednesday", "thursday",
            "friday", "saturday", "sunday", "startDay", "endDay", "createdAt", "modifiedAt", "isDeleted",
            "energyLevel", "lastUpdated", "remoteRevision", "localRevision", "calendarDayIndex",
            "isReminderDetached", "isHidden", "alertSound"
        )
    ) {
        listOf(
            it.id, it.type, it.title, it.symbol, it.isSymbolSet, it.color, it.start, it.timezone, it.duration,
            it.isAllDay, it.note, it.recurringType, it.interval, it.dayOfMonth, it.monday, it.tuesday, it.wednesday,
            it.thursday, it.friday, it.saturday, it.sunday, it.startDay, it.endDay, it.createdAt, it.modifiedAt,
            it.isDeleted, it.energyLevel, it.lastUpdated, it.remoteRevision, it.localRevision, it.calendarDayIndex,
            it.isReminderDetached, it.isHidden, it.alertSound
        )
    }

    @JvmField val subtaskInsertAdapter = insertAdapter<SubtaskEntity>(
        db, "subtasks",
        listOf("id", "taskId", "title", "orderIndex", "createdAt", "completedAt", "modifiedAt", "isDeleted")
    ) { listOf(it.id, it.taskId, it.title, it.orderIndex, it.createdAt, it.completedAt, it.modifiedAt, it.isDeleted) }

    /**
     * An occurrence row ties a recurringId to one day, with its own order, completion, detached
     * flag and revisions.
     */
    @JvmField val recurringOccurrenceInsertAdapter = insertAdapter<RecurringOccurrenceEntity>(
        db, "recurring_occurrences",
        listOf(
            "id", "recurringId", "day", "orderIndex", "isDetached", "detachedTask", "createdAt", "completedAt",
            "modifiedAt", "isDeleted", "remoteRevision", "localRevision"
        )
    ) {
        listOf(
            it.id, it.recurringId, it.day, it.orderIndex, it.isDetached, it.detachedTask, it.createdAt,
            it.completedAt, it.modifiedAt, it.isDeleted, it.remoteRevision, it.localRevision
        )
    }

    /**
     * A subtask state row links a subtaskId to an occurrenceId, so each subtask keeps its own
     * completion for every occurrence.
     */
    @JvmField val recurringSubtaskOccurrenceInsertAdapter = insertAdapter<RecurringSubtaskOccurrenceEntity>(
        db, "recurring_subtask_occurrences",
        listOf("id", "subtaskId", "occurrenceId", "completedAt", "createdAt", "modifiedAt", "isDeleted")
    ) { listOf(it.id, it.subtaskId, it.occurrenceId, it.completedAt, it.createdAt, it.modifiedAt, it.isDeleted) }

    /**
     * Each insert casts execute's result to Long, the row id. The true flag makes Room open a
     * transaction unless the caller already has one.
     */
    suspend fun insert(task: SingleTaskEntity) = CoroutinesRoom.execute(db, true, DatabaseCall(8, this, task)) as Long

    suspend fun insert(task: RecurringTaskEntity) = CoroutinesRoom.execute(db, true, DatabaseCall(9, this, task)) as Long

    suspend fun insert(subtask: SubtaskEntity) = CoroutinesRoom.execute(db, true, DatabaseCall(10, this, subtask)) as Long

    suspend fun insert(occurrence: RecurringOccurrenceEntity) =
        CoroutinesRoom.execute(db, true, DatabaseCall(11, this, occurrence)) as Long

    suspend fun insert(occurrence: RecurringSubtaskOccurrenceEntity) =
        CoroutinesRoom.execute(db, true, DatabaseCall(12, this, occurrence)) as Long

    /**
     * The type list is handed to DatabaseCall unchanged, inside a transaction.
     */
    suspend fun deleteByTypes(types: List<Int>) {
        CoroutinesRoom.execute(db, true, DatabaseCall(13, this, types))
    }

    /**
     * Case numbers follow the order of the DELETE statements passed to TransactionOwner: 0 tasks,
     * 1 recurring, 2 recurring_occurrences, 3 subtasks, 4 recurring_subtask_occurrences.
     * Reordering one list means reordering the other.
     */
    suspend fun deleteAllTasks() = clear(0)
    suspend fun deleteAllRecurring() = clear(1)
    suspend fun deleteAllOccurrences() = clear(2)
    suspend fun deleteAllSubtasks() = clear(3)
    suspend fun deleteAllSubtaskOccurrences() = clear(4)

    /**
     * Each clear is a separate execute call, so emptying several tables happens in one transaction
     * only when the caller wraps the calls in its own.
     */
    private suspend fun clear(case: Int) {
        CoroutinesRoom.execute(db, true, DaoTransactionCallable(this, case))
    }
}
