/*
 * A hand-built DAO. delete and insert each run through CoroutinesRoom.execute inside a
 * transaction. Each hands DatabaseCall this holder, a kind (0 for delete, 1 for insert) and its
 * argument.
 */
package app.notifications

import androidx.room.CoroutinesRoom
import app.database.NotificationsDatabase

/** The notifications DAO: delete a notification by id, insert one returning its row id. */
class NotificationsDaoHolder(@JvmField val db: NotificationsDatabase) {
    @JvmField val statement = DaoStatement(db, "DELETE FROM notifications WHERE id = ?")

    /**
     * The column list and the value list must stay in the same order, because values bind by
     * position.
     */
    @JvmField val insertAdapter = insertAdapter<NotificationEntity>(
        db, "notifications",
        listOf("id", "type", "taskId", "name", "content", "day", "offset", "time", "triggerAtMillis", "status")
    ) { listOf(it.id, it.type, it.taskId, it.name, it.content, it.day, it.offset, it.time, it.triggerAtMillis, it.status) }

    suspend fun delete(id: String) {
        CoroutinesRoom.execute(db, true, DatabaseCall(0, this, id))
    }

    suspend fun insert(notification: NotificationEntity) =
        CoroutinesRoom.execute(db, true, DatabaseCall(1, this, notification)) as Long
}
