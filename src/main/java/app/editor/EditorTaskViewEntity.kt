/*
 * Holds one task's editor state as an immutable value: identity and name, start and end times with
 * day offsets, recurrence rules, subtasks, notes, alerts, sync revisions and metadata. A few
 * members are derived from the constructor values. [isRecurring] is worked out from
 * [recurringType] on each read, [category] reads [color], and the two JVM fields take their values
 * when an instance is built.
 */
package app.editor

import app.editorui.AlertItem
import app.editor.color.TaskColor
import app.editor.energy.EnergyLevel
import metadata.EntityMetadata
import app.model.RecurringType
import app.model.TaskDay
import app.model.TaskIconData
import app.model.TaskType
import app.editorui.SelectedDuration
import app.tasks.model.TaskEvent
import app.timeoptions.TimeRangeOption
import text.UiText
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * Equality, hashing, toString and copy cover only the constructor properties, so the derived
 * members below never affect comparisons. Unless given, [isDateChanged] is false and
 * [isRecurringChangeSafe] is true.
 */
data class EditorTaskViewEntity(
    val id: String,
    val isPremium: Boolean,
    val type: TaskType,
    val name: UiText,
    val symbol: TaskIconData,
    val isSymbolSet: Boolean,
    val startTime: LocalTime,
    val startDayOffset: Int,
    val endTime: LocalTime,
    val endDayOffset: Int,
    val startTimeText: String,
    val endTimeText: String,
    val timeOptions: List<TimeRangeOption>,
    val day: TaskDay,
    val dayCount: Int?,
    val duration: Int,
    val selectedDuration: SelectedDuration,
    val color: TaskColor,
    val recurringType: RecurringType,
    val recurringDayOfMonth: Int,

    val recurringDaysOfWeek: List<WeekDayEntity>,
    val recurringInterval: Int,
    val startDay: TaskDay,
    val recurringEndDate: TaskDay?,
    val recurringEndDatePlaceholder: TaskDay,
    val subtasks: List<SubtaskItem>,
    val notes: NotesViewEntity,
    val isAllDay: Boolean,
    val isInInbox: Boolean,
    val createdAt: DateTime,
    val completedAt: DateTime?,
    val modifiedAt: DateTime?,
    val isDeleted: Boolean,
    val alerts: List<AlertItem>,
    val energyMonitor: EnergyLevel,

    val reminder: LocalTimeBundle?,
    val showDayPicker: Boolean,

    val assumeRemoteRevision: String,
    val replicationRevision: String,

    val calendarDayIndex: Int?,
    val isReminderDetached: Boolean,
    val isHidden: Boolean,
    val alertSound: String?,

    val events: List<TaskEvent>,
    val metadata: EntityMetadata,
    val isDateChanged: Boolean = false,
    val isRecurringChangeSafe: Boolean = true,
) {
    // True for every [recurringType] except Once.
    val isRecurring: Boolean
        get() = recurringType != RecurringType.Once

    /** The same as [isRecurring], as the view model calls it. */
    @JvmName("isRecurringTask")
    fun isRecurring(): Boolean = isRecurring

    /** The task's category: its [color]. */
    val category: TaskColor get() = color

    /** The repeat option's gate (RecurringAlertAction): [isPremium] unlocks it, [isRecurring] is whether it is on. */
    @JvmField
    val recurringUnlocked: Boolean = isPremium
    // Both fields are set once per instance. A copy with a new [recurringType] or [isPremium] runs
    // the constructor again, so it gets fresh values.
    @JvmField
    val optionEnabled: Boolean = isRecurring
}
