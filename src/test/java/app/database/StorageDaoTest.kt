package app.database

import android.database.sqlite.SQLiteConstraintException
import androidx.work.SystemClock
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import app.notifications.NotificationEntity
import app.notifications.NotificationsDaoHolder
import app.storage.entity.AlertEntity
import app.storage.entity.EventEntity
import app.storage.entity.RecurringOccurrenceEntity
import app.storage.entity.RecurringSubtaskOccurrenceEntity
import app.storage.entity.RecurringTaskEntity
import app.storage.entity.SingleTaskEntity
import app.storage.entity.SubtaskEntity
import db.transaction.AlertDaoHolder
import db.transaction.EventDaoHolder
import db.transaction.TaskDaoHolder
import kotlinx.coroutines.runBlocking
import metadata.EntityMetadata
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import work.WorkSpecHolder
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class StorageDaoTest {
    private val context = RuntimeEnvironment.getApplication()
    private val tasks = TaskDatabase.builder(context, "tasks.db").build()
    private val sql get() = tasks.openHelper.writableDatabase
    private val at = DateTime(2026, 1, 5, 9, 30, DateTimeZone.UTC)

    @After
    fun close() = tasks.close()

    @Test
    fun notificationsInsertReturnsTheRowIdAndDeleteRemovesIt() = runBlocking {
        val notifications = NotificationsDatabase.builder(context).build()
        val dao = NotificationsDaoHolder(notifications)
        val id = dao.insert(NotificationEntity("n1", "alert", "t1", "Run", "Soon", "2026-01-05", -15, LocalTime(9, 15), 42L, "scheduled"))
        val db = notifications.openHelper.writableDatabase
        assertEquals(listOf("n1|09:15:00.000|42"), db.col("SELECT id || '|' || time || '|' || triggerAtMillis FROM notifications WHERE rowid = $id"))
        dao.delete("n1")
        assertEquals(emptyList<String>(), db.col("SELECT id FROM notifications"))
        notifications.close()
    }

    @Test
    fun alertAndEventInsertCountAndDelete() = runBlocking {
        val alerts = AlertDaoHolder(tasks)
        assertEquals(1L, alerts.insert(AlertEntity("a1", "t1", "offset", -15, null)))
        alerts.insert(AlertEntity("a2", "t1", "time", null, 9.5f))
        alerts.insert(AlertEntity("a3", "t2", "offset", 0, null))
        assertEquals(2, alerts.countForTask("t1"))
        assertEquals(0, alerts.countForTask("none"))
        alerts.delete("a1")
        assertEquals(listOf("a2|9.5", "a3|"), sql.col("SELECT id || '|' || ifnull(time, '') FROM alert ORDER BY id"))

        val events = EventDaoHolder(tasks)
        events.insert(EventEntity("e1", "t1", "phone", "ai"))
        assertEquals(listOf("t1|phone|ai"), sql.col("SELECT taskId || '|' || device || '|' || source FROM events"))
        events.delete("e1")
        assertEquals(0, sql.col("SELECT id FROM events").size)
    }

    @Test
    fun taskInsertsAndDeleteByTypes() = runBlocking {
        val dao = TaskDaoHolder(tasks)
        for (type in 0..4) assertEquals(type + 1L, dao.insert(task("t$type", type)))
        dao.insert(recurring("r1"))
        dao.insert(SubtaskEntity("s1", "t0", "Step", 0, at, null, null, false))
        dao.insert(RecurringOccurrenceEntity("o1", "r1", "2026-01-05", null, false, null, at, null, at, false, "", "", EntityMetadata()))
        dao.insert(RecurringSubtaskOccurrenceEntity("so1", "s1", "o1", at, at, null, false))
        assertEquals(listOf("t0|9.5|2026-01-05T09:30:00.000Z|1|"), sql.col("SELECT id || '|' || start || '|' || createdAt || '|' || isSymbolSet || '|' || ifnull(completedAt, '') FROM tasks WHERE id = 't0'"))
        assertEquals(listOf("r1|1|0"), sql.col("SELECT id || '|' || monday || '|' || sunday FROM recurring"))
        assertEquals(listOf("s1", "o1", "so1"), listOf("subtasks", "recurring_occurrences", "recurring_subtask_occurrences").flatMap { sql.col("SELECT id FROM $it") })

        dao.deleteByTypes(emptyList())
        assertEquals(5, sql.col("SELECT id FROM tasks").size)
        dao.deleteByTypes(listOf(1, 4))
        assertEquals(listOf("t0", "t2", "t3"), sql.col("SELECT id FROM tasks ORDER BY id"))
    }

    @Test
    fun transactionCasesEmptyTheirTableAndRollBackWhenTheStatementThrows() = runBlocking {
        val dao = TaskDaoHolder(tasks)
        dao.insert(task("t1", 0))
        sql.execSQL("CREATE TRIGGER keep BEFORE DELETE ON tasks BEGIN SELECT RAISE(ABORT, 'kept'); END")
        assertThrows(SQLiteConstraintException::class.java) { runBlocking { dao.deleteAllTasks() } }
        assertFalse(sql.inTransaction())
        assertEquals(listOf("t1"), sql.col("SELECT id FROM tasks"))
        sql.execSQL("DROP TRIGGER keep")

        dao.insert(recurring("r1"))
        dao.insert(SubtaskEntity("s1", "t1", "Step", 0, at, null, null, false))
        dao.insert(RecurringOccurrenceEntity("o1", "r1", "2026-01-05", 1, false, null, at, null, at, false, "", "", EntityMetadata()))
        dao.insert(RecurringSubtaskOccurrenceEntity("so1", "s1", "o1", null, at, null, false))
        dao.deleteAllTasks()
        dao.deleteAllRecurring()
        dao.deleteAllOccurrences()
        dao.deleteAllSubtasks()
        dao.deleteAllSubtaskOccurrences()
        for (table in listOf("tasks", "recurring", "recurring_occurrences", "subtasks", "recurring_subtask_occurrences")) {
            assertEquals(table, 0, sql.col("SELECT id FROM $table").size)
        }
    }

    @Test
    fun workSpecQueryTellsWhetherWorkIsUnfinished() = runBlocking {
        val work = WorkDatabase.create(context, Executors.newSingleThreadExecutor(), SystemClock(), true)
        val holder = WorkSpecHolder(work)
        assertFalse(holder.hasUnfinishedWork())
        work.workSpecDao().insertWorkSpec(WorkSpec("w1", "app.SomeWorker"))
        assertTrue(holder.hasUnfinishedWork())
        work.close()
    }

    private fun task(id: String, type: Int) = SingleTaskEntity(
        id, type, "Task $id", "a", true, "day", 9.5f, null, 30, null, "2026-01-05", false, false, "", null, at, null,
        false, 0, null, "", "", null, false, false, null, EntityMetadata()
    )

    private fun recurring(id: String) = RecurringTaskEntity(
        id, 0, "Daily", "b", true, "night", 7f, "UTC", 15, false, "", 1, 1, 0, true, true, true, true, true, false,
        false, "2026-01-01", "", at, null, false, 0, null, "", "", null, false, false, null, EntityMetadata()
    )
}
