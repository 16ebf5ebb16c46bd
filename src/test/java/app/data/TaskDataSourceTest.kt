/*
 * Supplies the fixtures the other tests share (a settings store, a task database, a fixed instant
 * and a task builder) and tests the task data source's round trips and recent-task query.
 * Subtasks, alerts and subtask occurrences are stored through their own upserts and joined back
 * when a task or occurrence is read.
 */
package app.data

import org.robolectric.RuntimeEnvironment
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import api.ApiClient
import app.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import logging.AppLogger
import java.io.File
import app.database.TaskDatabase
import app.editorui.AlertItem
import app.editorui.AlertType
import app.model.RecurringType
import app.model.TaskType
import app.model.WeekDay
import app.tasks.model.Subtask
import app.tasks.model.SubtaskOccurrence
import app.tasks.model.Task
import app.tasks.model.TaskOccurrence
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import metadata.EntityMetadata
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's settings store in a file of its own, [name].preferences_pb. */
fun openSettings(name: String) = SettingsRepository(
    PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
        // The store's file is named after [name], so tests that pass different names keep separate
        // settings.
        File(RuntimeEnvironment.getApplication().filesDir, "$name.preferences_pb")
    },
    ApiClient(),
    AppLogger(),
)

/** The app's task database in a fresh file. */
fun openTaskDb() = TaskDataSource(TaskDatabase.builder(RuntimeEnvironment.getApplication(), "test.db").build())

/**
 * A fixed UTC instant on 2026-03-02, used for timestamps and matching the fixture tasks' day.
 */
val at: DateTime = DateTime(2026, 3, 2, 9, 0, DateTimeZone.UTC)

/**
 * The recurring variant repeats weekly on Mondays and Fridays from 2026-03-02 to 2026-06-01, and
 * the one-off variant is Once and ends an hour after [at]. Both carry the 7.5f later read back as
 * startTime, two alerts (one at start, one at 8:30) and one "Shoes" subtask, with ids built from
 * [id].
 */
fun task(id: String, recurring: Boolean = false, updatedAt: DateTime? = at) = Task(
    id, at, updatedAt, false, "r1", "l1", TaskType.Normal, "Run $id", "sport:run", true, 7.5f,
    if (recurring) null else 2, 45, "2026-03-02", false, false, "notes", "blue",
    if (recurring) RecurringType.Weekly else RecurringType.Once, if (recurring) 2 else 0,
    if (recurring) "2026-03-02" else "", if (recurring) "2026-06-01" else "", 0,
    if (recurring) listOf(WeekDay.Monday, WeekDay.Friday) else emptyList(), if (recurring) null else at.plusHours(1),
    false, listOf(AlertItem("a-$id", AlertType.Start, true, 10, null, id), AlertItem("t-$id", AlertType.Time, true, null, LocalTime(8, 30), id)),
    3, "Europe/Paris", null, false, false, null,
    listOf(Subtask("s-$id", id, "Shoes", 0, at, null, at, false)), emptyList(), EntityMetadata(),
)

@RunWith(RobolectricTestRunner::class)
class TaskDataSourceTest {
    private val source = openTaskDb()

    // The task row alone does not keep its subtasks and alerts, so they are written after it;
    // equality on read-back depends on this.
    private suspend fun save(task: Task) {
        source.upsertTask(task)
        task.subtasks.forEach { source.upsertSubtask(it) }
        task.alerts.forEach { source.upsertReminder(it) }
    }

    @Test
    fun savedTasksAndOccurrencesReadBackEqual() = runBlocking {
        val single = task("one")
        val recurring = task("two", recurring = true)
        save(single)
        save(recurring)
        assertEquals(single, source.getTask("one"))
        assertEquals(recurring, source.observeTask("two").first())

        val occurrence = TaskOccurrence(
            "o1", at, at, "", "", false, "two", "2026-03-06", null, false, null, at,
            listOf(SubtaskOccurrence("so1", "s-two", "o1", at, at, at, false)), EntityMetadata(),
        )
        source.upsertOccurrence(occurrence)
        occurrence.subtaskStates.forEach { source.upsertSubtaskOccurrence(it) }
        assertEquals(occurrence, source.observeOccurrence("two", "2026-03-06").first())
        // A day with no stored occurrence reads as null, not as an empty occurrence.
        assertNull(source.observeOccurrence("two", "2026-03-09").first())
        assertEquals(listOf(occurrence), source.observeOccurrences("two").first())

        source.deleteReminders("two")
        source.deleteSubtask("s-two")
        // With its reminders and subtask rows gone, the task reads back with empty lists and no
        // other changes.
        assertEquals(recurring.copy(alerts = emptyList(), subtasks = emptyList()), source.getTask("two"))
    }

    @Test
    fun recentTasksAreTheNewestFirstAndAtMostN() = runBlocking {
        save(task("old", updatedAt = at.minusDays(2)))
        save(task("new", recurring = true, updatedAt = at.plusDays(1)))
        save(task("mid", updatedAt = null))
        save(task("gone", updatedAt = at.plusDays(5)).copy(isDeleted = true))
        // "new" is the newest and comes first. "mid", with no update time, still ranks above the
        // older "old", so the limit of 2 cuts "old". "gone" is the newest of all but is deleted
        // and left out.
        assertEquals(listOf("new", "mid"), source.getRecentTasks(2).first().map { it.id })
    }
}
