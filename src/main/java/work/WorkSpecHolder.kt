/*
 * Runs raw SQL against WorkManager's workspec table through Room's coroutine executor.
 */
package work

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkTypeConverters
import androidx.work.impl.WorkDatabase
import app.notifications.DatabaseCall

/** Queries on WorkManager's own database. */
class WorkSpecHolder(@JvmField val db: WorkDatabase) {

    /** Whether any work is enqueued, running or blocked (not succeeded, failed or cancelled). */
    suspend fun hasUnfinishedWork(): Boolean {
        // SQLite returns the comparison as 0 or 1 in a single row.
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) > 0 FROM workspec WHERE state NOT IN (?, ?, ?) LIMIT 1", 3)
        // Placeholders are 1-based, hence i + 1, and stateToInt gives the number stored for each
        // state.
        listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED, WorkInfo.State.CANCELLED)
            .forEachIndexed { i, state -> query.bindLong(i + 1, WorkTypeConverters.stateToInt(state).toLong()) }
        // Passing false runs the query outside a transaction.
        return CoroutinesRoom.execute(db, false, DatabaseCall(14, this, query)) as Boolean
    }
}
