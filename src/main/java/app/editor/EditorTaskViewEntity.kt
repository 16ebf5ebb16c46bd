package app.editor

import app.editor.alert.AlertRecord
import app.editor.color.TaskColor
import app.editor.energy.EnergyLevel
import app.editor.task.EntityMetadata
import app.editor.task.RecurringType
import app.editor.task.TaskDateTime
import app.editor.task.TaskIconData
import app.editor.task.TaskType
import app.editor.text.TaskName
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * Equality and copy cover every constructor field, including nested subtasks and the pending
 * events list, so entities differing only in events are unequal.
 */
data class EditorTaskViewEntity(
    val id: String,
    val isPremium: Boolean,
    val type: TaskType,
    val name: TaskName,
    val symbol: TaskIconData,
    val isSymbolSet: Boolean,
    val startTime: LocalTime,
    val startDayOffset: Int,
    val endTime: LocalTime,
    val endDayOffset: Int,
    val startTimeText: String,
    val endTimeText: String,
    val intervals: List<TimeSlot>,
    val day: TaskDateTime,
    val orderIndex: Int?,
    val duration: Int,
    val durationTick: AlertRecord,
    val color: TaskColor,
    val recurringType: RecurringType,
    val recurringDayOfMonth: Int,

    val recurringDaysOfWeek: List<Int>,
    val recurringInterval: Int,
    val recurringStartDate: TaskDateTime,
    val recurringEndDate: TaskDateTime?,
    val recurringEndDatePlaceholder: TaskDateTime,
    val subtasks: List<EditorTaskViewEntity>,
    val notes: NotesViewEntity,
    val isAllDay: Boolean,
    val isInInbox: Boolean,
    val createdAt: DateTime,
    val completedAt: DateTime?,
    val modifiedAt: DateTime?,
    val isDeleted: Boolean,
    val alerts: List<AlertRecord>,
    val energyMonitor: EnergyLevel,

    val localTimeBundle: LocalTimeBundle?,
    val showDayPicker: Boolean,

    val assumeRemoteRevision: String,
    val replicationRevision: String,

    val calendarDayIndex: Int?,
    val isReminderDetached: Boolean,
    val isHidden: Boolean,
    val alertSound: String?,

    val events: List<EditorEvent>,
    val metadata: EntityMetadata,
) {
    /**
     * Declared in the body, so it stays out of equals, hashCode and copy; any recurringType other
     * than Once counts as recurring.
     */
    val isRecurring: Boolean
        get() = recurringType != RecurringType.Once
}
