/*
 * Declares one immutable intent per editor field, each carrying only the new value; as data
 * classes, two intents with the same value are equal. The list payloads are typed List<*>, so a
 * handler must check or cast their elements.
 */
package app.editor

import app.editor.energy.EnergyLevel
import app.editorui.AlertItem
import app.model.RecurringType
import app.model.TaskIconData
import org.joda.time.LocalTime

// The editor fields' intents, as EventForwarder and SymbolKeyHandler send them to the view model.

data class DurationChangedAction(val minutes: Int) : EditorIntent
data class StartTimeChangedAction(val time: LocalTime) : EditorIntent
data class SelectDayDateAction(val millis: Long) : EditorIntent
data class RepeatEndDateChangedAction(val millis: Long) : EditorIntent
data class AllDayChangedAction(val isAllDay: Boolean) : EditorIntent
data class RepeatTypeChangedAction(val type: RecurringType) : EditorIntent
data class ReminderEnabledChangedAction(val isEnabled: Boolean) : EditorIntent
data class ColorChangedAction(val color: String) : EditorIntent
data class RepeatIntervalChangedAction(val interval: Int) : EditorIntent
/**
 * Any element type is accepted here; nothing in this class checks the days.
 */
data class RepeatDaysChangedAction(val days: List<*>) : EditorIntent
data class AlertOptionChangedAction(val alert: AlertItem) : EditorIntent
data class EnergyLevelChangedAction(val level: EnergyLevel) : EditorIntent
data class IconChangedAction(val icon: TaskIconData) : EditorIntent
data class SubtaskChangedAction(val subtask: SubtaskItem) : EditorIntent
data class PriorityChangedAction(val priority: Int) : EditorIntent
data class SubtasksReorderedAction(val subtasks: List<*>) : EditorIntent
data class TitleChangedAction(val title: String) : EditorIntent
/**
 * sheet names which picker opened, one of EditorSheet's nine values.
 */
data class SheetOpenedAction(val sheet: EditorSheet) : EditorIntent
data class NotesChangedAction(val notes: String) : EditorIntent
/**
 * An object rather than a data class: it carries no value, so every send is the same instance.
 */
object ToggleCompletedAction : EditorIntent

/** A symbol chosen by its key "group:name". */
data class UpdateIconAction(val group: String, val name: String) : EditorIntent

/** The editor's pickers shown as sheets. */
enum class EditorSheet { Duration, StartTime, Date, Recurring, Alerts, Symbol, Color, Energy, Notes }
