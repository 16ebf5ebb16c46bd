/*
 * Wraps the alert table's Room calls. Each holder builds its statement and insert adapter once and
 * passes itself to DatabaseCall, which CoroutinesRoom runs on Room's own executor.
 */
package db.transaction

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.database.TaskDatabase
import app.notifications.DaoStatement
import app.notifications.DatabaseCall
import app.notifications.insertAdapter
import app.storage.entity.AlertEntity

/** The alert DAO: delete by id, insert returning the row id, count a task's alerts. */
class AlertDaoHolder(@JvmField val db: TaskDatabase) {
    @JvmField val statement = DaoStatement(db, "DELETE FROM alert WHERE id = ?")

    /**
     * Column names and the values the lambda lists pair up by position, so a new column goes at
     * the same place in both lists.
     */
    @JvmField val insertAdapter = insertAdapter<AlertEntity>(db, "alert", listOf("id", "taskId", "type", "offset", "time")) {
        listOf(it.id, it.taskId, it.type, it.offset, it.time)
    }

    suspend fun delete(id: String) {
        CoroutinesRoom.execute(db, true, DatabaseCall(3, this, id))
    }

    suspend fun insert(alert: AlertEntity) = CoroutinesRoom.execute(db, true, DatabaseCall(4, this, alert)) as Long

    suspend fun countForTask(taskId: String): Int {
        // Index 1 binds the single placeholder. The false flag below reads without opening a
        // transaction, unlike the writes above.
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM alert WHERE taskId = ?", 1)
        query.bindString(1, taskId)
        return CoroutinesRoom.execute(db, false, DatabaseCall(5, this, query)) as Int
    }
}
