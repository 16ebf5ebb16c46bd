/*
 * Builds the rows of the editor's lazy list. Each class is an item that reads the EditorUiState it
 * was built with, draws one part of the task, and turns taps into view model calls: mostly
 * EventForwarder with a numeric code, sometimes vm.onEvent with an EditorIntent or a direct view
 * model method. EditorItemContent adapts a composable Content into the (LazyItemScope, Composer,
 * Int) function the list invokes, through the unchecked composable cast. Nearly every row returns
 * early when the state holds no task, so before the form opens only the main button and the name
 * field appear.
 */
package app.editor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import kotlinx.coroutines.flow.update
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.button.TaskAction
import app.editor.energy.EnergyLevel
import app.model.RecurringType
import labels.IntensityText
import ids.IdGenerator
import kotlinx.coroutines.CoroutineScope
import navigation.Navigator
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import text.PlainText
import text.ResourceText
import text.UiText

// The rows of the editor's list (LazyTaskListContent): each shows a part of the edited task and
// sends what the user picks to the view model.

/** A lazy list item whose content is [Content]; the list calls it as (scope, composer, changed). */
abstract class EditorItemContent : (LazyItemScope, Composer, Int) -> Unit {
    /**
     * Composed inside the list item, so subclasses can use remember and other composable calls;
     * what they draw comes from their constructor fields.
     */
    @Composable
    protected abstract fun Content()

    /**
     * Built once per item object, so every invoke reuses the same lambda, which calls Content with
     * a LazyItemScope receiver.
     */
    private val body: @Composable LazyItemScope.() -> Unit = { Content() }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The lambda is called with exactly the scope, composer and changed flags the list passed
        // in, so Content composes into the caller's composition.
        composable<(LazyItemScope, Composer, Int) -> Unit>(body)(scope, composer, changed)
    }
}

/**
 * [value] as the function type its caller needs. A composable lambda is every FunctionN at once,
 * so Kotlin's own `as` (which checks the arity) would refuse it.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> composable(value: Any): T = value as T

/**
 * Resolves a UiText to a string: PlainText is returned as it is, while ResourceText goes through
 * stringResource, which needs a composition.
 */
@Composable
private fun text(value: UiText): String = when (value) {
    is PlainText -> value.value
    is ResourceText -> stringResource(value.id)
}

/**
 * The modifier every row shares: full width with 16dp at the sides, and 4dp above and below when
 * compact or 8dp otherwise.
 */
private fun padding(isCompact: Boolean) = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = if (isCompact) 4.dp else 8.dp)

/** The task being edited, or null before the form is open. */
private val EditorUiState.task get() = (this as? EditorUiState.EditTask)?.task

/** The main button: create or open the form, save an edit. */
class StateItemContent(private val state: EditorUiState, private val kind: Int) : EditorItemContent() {
    @Composable
    override fun Content() {
        // Start returns before drawing anything, so the Loading state has no button. Because the
        // when is used as a value, every TaskAction must be mapped here or the code will not
        // compile.
        val (label, intent) = when (state.buttonState) {
            TaskAction.Start -> return
            TaskAction.Empty -> "Create" to EditorIntent.ShowCreateTask
            TaskAction.CreateTask, TaskAction.CopyTask -> "Create" to EditorIntent.CreateTask
            TaskAction.UpdateTask, TaskAction.AddTask -> "Save" to EditorIntent.Save
        }
        Row(padding(false), horizontalArrangement = Arrangement.End) {
            // The intent goes through the state's own buttonAction, so the state chooses who
            // receives it.
            Button(onClick = { state.buttonAction(intent) }) { Text(label) }
        }
    }
}

/** Kind 3: the task's name (a field for it while empty). Kind 0: its alerts, each to switch or remove. */
class EditorHeaderContent private constructor(
    private val state: EditorUiState,
    private val isCompact: Boolean,
    private val vm: EditorViewModel,
    private val kind: Int,
) : EditorItemContent() {
    /**
     * Both secondary constructors discard their extra argument (parentContent here, sections
     * below) and keep only state, isCompact, vm and kind.
     */
    constructor(state: EditorUiState, isCompact: Boolean, parentContent: (Any?) -> Unit, vm: EditorViewModel, kind: Int) :
        this(state, isCompact, vm, kind)

    constructor(state: EditorUiState, sections: List<*>, isCompact: Boolean, vm: EditorViewModel, kind: Int) :
        this(state, isCompact, vm, kind)

    @Composable
    override fun Content() {
        val task = state.task
        // Any kind other than 0, such as 3, draws the name row; only kind 0 draws the alerts.
        if (kind != 0) {
            // While Empty, the field writes straight into vm.uiState. The update replaces taskName
            // only if the state is still Empty when it runs, and leaves any other state untouched.
            if (state is EditorUiState.Empty) {
                // The typed name is kept in the empty state, which ShowCreateTask opens the form with.
                OutlinedTextField(
                    state.taskName,
                    { name -> vm.uiState.update { (it as? EditorUiState.Empty)?.copy(taskName = name) ?: it } },
                    padding(isCompact),
                    label = { Text("New task") },
                )
                return
            }
            task ?: return
            Row(padding(isCompact)) {
                // Shows the name resolved through text() and forwards each edited string under
                // code 16.
                OutlinedTextField(text(task.name), { EventForwarder(vm, 16)(it) }, Modifier.weight(1f), label = { Text("Task name") })
                // Rebuilt on each composition from whatever navigator LocalNavigator holds, with
                // tab 2; the Sound button below uses tab 0.
                val symbol = TabSelectAction(LocalNavigator.current, 2)
                TextButton(onClick = { symbol.invoke() }) { Text("Symbol") }
            }
            return
        }
        // Alerts need a task, so nothing is drawn for kind 0 before the form opens.
        task ?: return
        Column(padding(isCompact)) {
            Row {
                Text("Alerts", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                // Always adds an alert offset by 15 minutes; the user can then toggle or remove it
                // in the list below.
                TextButton(onClick = { vm.onEvent(AddOffsetAlert(15)) }) { Text("Add alert") }
                val sound = TabSelectAction(LocalNavigator.current, 0)
                TextButton(onClick = { sound.invoke() }) { Text("Sound") }
            }
            for (alert in task.alerts) {
                Row {
                    // An alert with a time shows it as HH:mm, for example 09:30. Otherwise it
                    // shows its offset: minutes 10 with a type named Start reads "10 min before
                    // start", and null minutes shows 0.
                    val what = alert.time?.toString("HH:mm") ?: "${alert.minutes ?: 0} min before ${alert.type.name.lowercase()}"
                    // Tapping the text toggles the alert, and enabled alerts are drawn in bold.
                    Text(what, Modifier.weight(1f).clickable { vm.toggleAlert(alert) }, fontWeight = if (alert.isEnabled) FontWeight.Bold else null)
                    TextButton(onClick = { vm.removeAlert(alert.id) }) { Text("Remove") }
                }
            }
        }
    }
}

/**
 * The rows of one line: 7 all day (with the way back to a time), 0 the day (a day before or after),
 * 2 the repetition, 5 the energy (a level to choose), 6 the colour (one to choose).
 */
class EditorRowContent(
    private val state: EditorUiState,
    private val isCompact: Boolean,
    private val vm: EditorViewModel,
    private val kind: Int,
) : EditorItemContent() {
    @Composable
    override fun Content() {
        // Every kind needs a task, so without one the row draws nothing, not even its padding.
        val task = state.task ?: return
        Row(padding(isCompact)) {
            when (kind) {
                7 -> {
                    Text("All day", Modifier.weight(1f))
                    // Code 4 with false leaves all day; TimeSectionContent sends the same code
                    // with true to enter it.
                    TextButton(onClick = { EventForwarder(vm, 4)(false) }) { Text("Set a time") }
                }
                0 -> {
                    Text(task.day.fullText, Modifier.weight(1f))
                    // Moves the day by one day through code 2, which carries the millis of the
                    // shifted date. Repeated taps step one day further each time.
                    TextButton(onClick = { EventForwarder(vm, 2)(task.day.date.minusDays(1).millis) }) { Text("Day before") }
                    TextButton(onClick = { EventForwarder(vm, 2)(task.day.date.plusDays(1).millis) }) { Text("Day after") }
                }
                // Display only; the repetition type is picked in SelectionSectionContent.
                2 -> Text(if (task.isRecurring) "Repeats ${task.recurringType.name.lowercase()}" else "Once")
                // With the energy monitor off, kind 5 leaves the Row empty.
                5 -> if (task.energyMonitor.isEnabled) {
                    Text("Energy ${task.energyMonitor.text}", Modifier.weight(1f))
                    // Offers the five levels from -2 to 2. Each EnergyLevel carries
                    // IntensityText's description for that level at the task's duration, and is
                    // sent under code 11.
                    for (level in -2..2) {
                        val energy = EnergyLevel(true, level, IntensityText.describe(level, task.selectedDuration.minutes))
                        Text("$level", Modifier.clickable { EventForwarder(vm, 11)(energy) }.padding(horizontal = 6.dp))
                    }
                }
                else -> {
                    // The else branch catches kind 6 and every kind not matched above, so an
                    // unexpected kind also draws the colour row.
                    Text("Colour ${task.color.key}", Modifier.weight(1f))
                    // A colour is sent under code 7 by its name from COLORS.
                    for (color in COLORS) {
                        Text(color, Modifier.clickable { EventForwarder(vm, 7)(color) }.padding(horizontal = 6.dp))
                    }
                }
            }
        }
    }
}

/**
 * Built with the expanded state third: the start and end, and the way to all day. Built with the
 * view model third: the durations to choose from.
 */
class TimeSectionContent private constructor(
    private val state: EditorUiState,
    private val isCompact: Boolean,
    private val vm: EditorViewModel,
    private val showsDurations: Boolean,
) : EditorItemContent() {
    /**
     * The two public constructors differ only in whether expandedState or vm comes third; that
     * order alone sets showsDurations (false here, true in the next). The coroutine scope, focus
     * manager and both states are dropped.
     */
    constructor(
        state: EditorUiState, isCompact: Boolean, expandedState: MutableState<*>, vm: EditorViewModel,
        coroutineScope: CoroutineScope, focusManager: FocusManager, titleState: MutableState<*>,
    ) : this(state, isCompact, vm, false)

    constructor(
        state: EditorUiState, isCompact: Boolean, vm: EditorViewModel, expandedState: MutableState<*>,
        coroutineScope: CoroutineScope, focusManager: FocusManager, titleState: MutableState<*>,
    ) : this(state, isCompact, vm, true)

    @Composable
    override fun Content() {
        val task = state.task ?: return
        Row(padding(isCompact), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Offers 15, 30, 45, 60 and 90 minutes under code 0, and bolds the one matching the
            // task's selected duration.
            if (showsDurations) {
                for (minutes in listOf(15, 30, 45, 60, 90)) {
                    Text(
                        "$minutes min",
                        Modifier.clickable { EventForwarder(vm, 0)(minutes) },
                        fontWeight = if (task.selectedDuration.minutes == minutes) FontWeight.Bold else null,
                    )
                }
            } else if (!task.isAllDay) {
                // The start time's picker is a sheet, which has no screen here.
                Text("${task.startTimeText} – ${task.endTimeText}", Modifier.weight(1f).clickable { EventForwarder(vm, 17)(EditorSheet.StartTime) })
                // Code 4 with true turns on all day. From then on this row draws nothing, and
                // EditorRowContent kind 7 offers the way back.
                TextButton(onClick = { EventForwarder(vm, 4)(true) }) { Text("All day") }
            }
        }
    }
}

/** The subtasks, each to check or remove, and a field to add one. */
class ExpandableSectionContent(
    private val state: EditorUiState,
    private val expandedState: MutableState<*>,
    private val isCompact: Boolean,
    private val vm: EditorViewModel,
    private val kind: Int,
) : EditorItemContent() {
    @Composable
    override fun Content() {
        val task = state.task ?: return
        // The draft text is remembered for this item, so it survives recomposition until Add
        // subtask clears it.
        var newSubtask by remember { mutableStateOf("") }
        Column(padding(isCompact)) {
            for (subtask in task.subtasks) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Code 13 carries the result of subtask.changed() with isChecked set to the
                    // new value; adding a subtask below uses the same code.
                    Checkbox(subtask.isChecked, { checked ->
                        EventForwarder(vm, 13)(subtask.changed().also { it.isChecked = checked })
                    })
                    Text(subtask.text, Modifier.weight(1f))
                    TextButton(onClick = { vm.onEvent(EditorIntent.RemoveSubtask(subtask)) }) { Text("Remove") }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(newSubtask, { newSubtask = it }, Modifier.weight(1f), label = { Text("Subtask") })
                // The new subtask gets a fresh id, the current count as its position (three
                // existing subtasks give 3), a UTC creation time and the draft text, which is sent
                // as typed even when empty.
                TextButton(onClick = {
                    val text = newSubtask
                    EventForwarder(vm, 13)(
                        SubtaskItem(IdGenerator.newId(), task.subtasks.size, DateTime.now(DateTimeZone.UTC), null, null, false, true, text, false),
                    )
                    newSubtask = ""
                }) { Text("Add subtask") }
            }
        }
    }
}

/** The task's notes. */
class NotesSectionContent(
    private val state: EditorUiState,
    private val isCompact: Boolean,
    private val coroutineScope: CoroutineScope,
    private val focusManager: FocusManager,
    private val noteState: MutableState<*>,
) : EditorItemContent() {
    @Composable
    override fun Content() {
        // Returns when there is no task or no notes text; empty notes text draws nothing.
        val notes = state.task?.notes?.text ?: return
        if (notes.isNotEmpty()) Text(notes, padding(isCompact))
    }
}

/** How long the task takes. */
class SummaryRowContent(private val kind: Int, private val state: EditorUiState, private val isCompact: Boolean) :
    EditorItemContent() {
    @Composable
    override fun Content() {
        val task = state.task ?: return
        // Shows the selected duration in minutes, for example "45 min".
        Text("${task.selectedDuration.minutes} min", padding(isCompact))
    }
}

/** The ways to repeat the task. */
class SelectionSectionContent(
    private val isCompact: Boolean,
    private val state: EditorUiState,
    private val vm: EditorViewModel,
    private val coroutineScope: CoroutineScope,
    private val focusManager: FocusManager,
    private val selectionState: MutableState<*>,
) : EditorItemContent() {
    @Composable
    override fun Content() {
        // A recurring task skips the button and always shows the types, whatever selectionState
        // holds.
        val task = state.task ?: return
        // The ways to repeat show once RecurringAlertAction lets them (premium); else it opens "recurring".
        if (!task.isRecurring && selectionState.value != true) {
            // Built on each composition and handed selectionState. Only the value true reveals the
            // types on a later composition.
            val open = RecurringAlertAction(state, coroutineScope, selectionState, LocalNavigator.current, focusManager)
            TextButton(onClick = { open.invoke() }, modifier = padding(isCompact)) { Text("Repeat…") }
            return
        }
        Row(padding(isCompact), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Every RecurringType entry is offered, sent under code 5 when tapped, with the
            // current type in bold.
            for (type in RecurringType.entries) {
                Text(
                    type.name,
                    Modifier.clickable { EventForwarder(vm, 5)(type) },
                    fontWeight = if (task.recurringType == type) FontWeight.Bold else null,
                )
            }
        }
    }
}

/** The week days a weekly task repeats on. */
class SortSectionContent(
    private val state: EditorUiState,
    private val isCompact: Boolean,
    private val coroutineScope: CoroutineScope,
    private val focusManager: FocusManager,
    private val sortState: MutableState<*>,
    private val sortOrder: Any?,
    private val kind: Int,
) : EditorItemContent() {
    @Composable
    override fun Content() {
        // Shown only for weekly tasks. The days are display only, bold when selected, and tapping
        // them does nothing.
        val task = state.task?.takeIf { it.recurringType == RecurringType.Weekly } ?: return
        Row(padding(isCompact), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (day in task.recurringDaysOfWeek) {
                Text(day.label, fontWeight = if (day.selected) FontWeight.Bold else null)
            }
        }
    }
}

/** How often a recurring task repeats. */
class SortOrderContent(
    private val state: EditorUiState,
    private val sortOrder: Any?,
    private val isCompact: Boolean,
    private val kind: Int,
) : EditorItemContent() {
    @Composable
    override fun Content() {
        // A task that does not recur draws nothing.
        val task = state.task?.takeIf { it.isRecurring } ?: return
        Text("Every ${task.recurringInterval}", padding(isCompact))
    }
}

/** From when to when a recurring task repeats. */
class FilterSectionContent(
    private val state: EditorUiState,
    private val isCompact: Boolean,
    private val vm: EditorViewModel,
    private val coroutineScope: CoroutineScope,
    private val focusManager: FocusManager,
    private val filterState: MutableState<*>,
    private val summaryState: MutableState<*>,
    private val sortOrder: Any?,
    private val kind: Int,
) : EditorItemContent() {
    @Composable
    override fun Content() {
        val task = state.task?.takeIf { it.isRecurring } ?: return
        // Without an end date the label reads "no end".
        val end = task.recurringEndDate?.fullText ?: "no end"
        // The end moves a day at a time; with no end yet, from the end offered (a week after the start).
        val endDate = (task.recurringEndDate ?: task.recurringEndDatePlaceholder).date
        Row(padding(isCompact), verticalAlignment = Alignment.CenterVertically) {
            Text("From ${task.startDay.fullText} to $end", Modifier.weight(1f))
            // Code 3 carries the millis of the end shifted by a day. With no end set, the first
            // End later sends the placeholder date plus one day.
            TextButton(onClick = { EventForwarder(vm, 3)(endDate.minusDays(1).millis) }) { Text("End earlier") }
            TextButton(onClick = { EventForwarder(vm, 3)(endDate.plusDays(1).millis) }) { Text("End later") }
        }
    }
}

/** The colours the colour row offers. */
private val COLORS = listOf("default", "red", "orange", "yellow", "green", "blue", "purple")

/** Where the editor's rows send the routes they open. */
val LocalNavigator = staticCompositionLocalOf { Navigator {} }

/** The list's fixed items: a space at both ends and the dividers between its groups. */
object EditorListSingletons {
    /**
     * The start spacer is 8dp; the end spacer below is 80dp tall, leaving that space under the
     * last row.
     */
    val listStart: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }
    val scheduleDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider(Modifier.padding(vertical = 8.dp)) }
    val detailsDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider(Modifier.padding(vertical = 8.dp)) }
    val listEnd: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(80.dp)) }
}

/** The key of the row at an index: [keyFunction] of the list's item there. */
class ItemKeySelector(private val kind: Int, private val keyFunction: (Any?) -> Any, private val items: List<*>) :
    (Int) -> Any {
    /**
     * The index must be within items, or List.get throws; the key is whatever keyFunction returns
     * for that item.
     */
    override fun invoke(index: Int): Any = keyFunction(items[index])
}
