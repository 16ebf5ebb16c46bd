/*
 * Wraps the events table's delete and insert. Both writes run through CoroutinesRoom inside a
 * transaction, and this holder lends its statement and adapter to DatabaseCall.
 */
package db.transaction

import androidx.room.CoroutinesRoom
import app.database.TaskDatabase
import app.notifications.DaoStatement
import app.notifications.DatabaseCall
import app.notifications.insertAdapter
import app.storage.entity.EventEntity

/** The events DAO: delete by id, insert returning the row id. */
class EventDaoHolder(@JvmField val db: TaskDatabase) {
    @JvmField val statement = DaoStatement(db, "DELETE FROM events WHERE id = ?")

    /**
     * Same pairing rule as the other adapters: the value list follows the order of the column
     * list.
     */
    @JvmField val insertAdapter = insertAdapter<EventEntity>(db, "events", listOf("id", "taskId", "device", "source")) {
        listOf(it.id, it.taskId, it.device, it.source)
    }

    suspend fun delete(id: String) {
        CoroutinesRoom.execute(db, true, DatabaseCall(6, this, id))
    }

    suspend fun insert(event: EventEntity) = CoroutinesRoom.execute(db, true, DatabaseCall(7, this, event)) as Long
}
