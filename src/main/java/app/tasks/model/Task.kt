/*
 * Defines the stored task model: Task with its derived checks and id-changing copies, the per-day
 * occurrence of a recurring task, subtasks and their per-occurrence states, attached events, and
 * the scope choice for editing a series. Occurrence and subtask rows point back at their owners by
 * id (taskId, occurrenceId, subtaskId). Task and TaskOccurrence both get a fresh revision through
 * prepareForSave before saving.
 */
package app.tasks.model

import app.editorui.AlertItem
import app.model.RecurringType
import app.model.TaskType
import app.model.WeekDay
import metadata.EntityMetadata
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.UUID

/**
 * A stored task. A single task lives in `tasks`, a recurring one in `recurring`; for a recurring
 * task [day] is the day it is looked at (see [atDate]) and completion is kept per occurrence.
 * [startTime] is hours from midnight of [day] (-24 < h < 48).
 */
data class Task(
    val id: String,
    val createdAt: DateTime,
    val updatedAt: DateTime?,
    val isDeleted: Boolean,
    val remoteRevision: String,
    val localRevision: String,
    val type: TaskType,
    val title: String,
    val icon: String,
    val isSymbolSet: Boolean,
    val startTime: Float,
    val sortOrder: Int?,
    val duration: Int,
    val day: String,
    val isInInbox: Boolean,
    val isAllDay: Boolean,
    val notes: String,
    val color: String,
    val recurringType: RecurringType,
    val repeatInterval: Int,
    val repeatStart: String,
    val repeatEnd: String,
    val dayOfMonth: Int,
    val repeatDays: List<WeekDay>,
    val completedAt: DateTime?,
    val isArchived: Boolean,
    val alerts: List<AlertItem>,
    val energyLevel: Int,
    val timeZoneId: String?,
    val calendarDayIndex: Int?,
    val isReminderDetached: Boolean,
    val isHidden: Boolean,
    val alertSound: String?,
    val subtasks: List<Subtask>,
    val events: List<TaskEvent>,
    val metadata: EntityMetadata,
) {
    /**
     * Any type other than Once counts as recurring, so every other RecurringType value sends a
     * task down the series path in atDate and TasksLoadJob.
     */
    fun isRecurring(): Boolean = recurringType != RecurringType.Once

    /**
     * A task counts as completed exactly when completedAt is set; no other field is checked.
     */
    fun isCompleted(): Boolean = completedAt != null

    /** A task put aside: on no day and not in the inbox. */
    fun isBacklog(): Boolean = day.isBlank() && !isInInbox

    /** Stamps the change time and a new local revision before the row is written. */
    fun prepareForSave(): Task =
        copy(updatedAt = DateTime.now(DateTimeZone.UTC), localRevision = UUID.randomUUID().toString())

    // A copy under another id is another task: these forms give it alerts of its own (AlertItem.ownedBy).
    // The one with a day is the split of a series, which starts on that day.
    fun copy(id: String, date: String): Task = copy(id = id, day = date, repeatStart = date, alerts = alerts.map { it.ownedBy(id) })

    /**
     * A positional call copy(newId) resolves to this overload rather than the generated copy,
     * because Kotlin prefers a candidate that needs no default arguments; day and repeatStart stay
     * as they are.
     */
    fun copy(id: String): Task = copy(id = id, alerts = alerts.map { it.ownedBy(id) })

    /**
     * Changes the id and the recurrence type together, for example turning a series into a Once
     * task under a new id, with its alerts owned by that id.
     */
    fun copy(id: String, recurringType: RecurringType): Task =
        copy(id = id, recurringType = recurringType, alerts = alerts.map { it.ownedBy(id) })
}

/** The task as it stands on [day]: a recurring task is placed on that day, a single one is unchanged. */
fun Task.atDate(day: String): Task = if (isRecurring()) copy(day = day) else this

/**
 * One day of the recurring task named by taskId, holding that day's completion, sort order and
 * subtask states apart from the series row.
 */
data class TaskOccurrence(
    val id: String,
    val createdAt: DateTime,
    val updatedAt: DateTime,
    val remoteRevision: String,
    val localRevision: String,
    val isDeleted: Boolean,
    val taskId: String,
    val day: String,
    val sortOrder: Int?,
    val isDetached: Boolean,
    val detachedTaskId: String?,
    val completedAt: DateTime?,
    val subtaskStates: List<SubtaskOccurrence>,
    val metadata: EntityMetadata,
) {
    /**
     * Same stamping as Task.prepareForSave: a UTC change time and a random revision, so two saves
     * of equal content still differ in localRevision.
     */
    fun prepareForSave(): TaskOccurrence =
        copy(updatedAt = DateTime.now(DateTimeZone.UTC), localRevision = UUID.randomUUID().toString())
}

data class Subtask(
    val id: String,
    val taskId: String,
    val title: String,
    val position: Int,
    val createdAt: DateTime,
    val completedAt: DateTime?,
    val updatedAt: DateTime?,
    val isDeleted: Boolean,
) {
    /**
     * Derived, not stored: true once completedAt is set.
     */
    val isCompleted: Boolean get() = completedAt != null
}

/** The state of a subtask on one occurrence of a recurring task. */
data class SubtaskOccurrence(
    val id: String,
    val subtaskId: String,
    val occurrenceId: String,
    val completedAt: DateTime?,
    val createdAt: DateTime,
    val updatedAt: DateTime?,
    val isDeleted: Boolean,
)

/** A row of the `events` table attached to a task. */
data class TaskEvent(val id: String, val taskId: String, val device: String, val source: String)

/** The answer to "which occurrences does this change apply to". */
enum class RecurrenceScope { OnlyThis, ThisAndFollowing, All, Cancel }
