/*
 * Builds EditorViewModel with its real collaborators over a test task database, its own settings
 * store, a notifications database and a Navigator that records routes. The tests drive it with
 * intents and then check its state, its effects and the stored rows. Work finishes asynchronously,
 * so settle idles the main looper and polls until a condition holds. edit waits for the EditTask
 * state. editBundle rewrites that state directly, and must only run once EditTask is current. send
 * clears the effect before raising an intent, so an effect equal to the previous one is still
 * seen. Every editor call shares the same source, settings and stores, so a later view model sees
 * what an earlier one saved.
 */
package app.editor

import alarms.AlarmScheduler
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import android.app.AlarmManager
import app.database.NotificationsDatabase
import app.notifications.NotificationsDaoHolder
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.ai.AiTaskRepository
import app.ai.pending.PendingAiTaskRepository
import app.alerts.AlertFactory
import app.analytics.Analytics
import app.calendar.CalendarRepository
import app.calendar.SelectedDayStore
import app.data.openTaskDb
import app.data.task
import app.editor.energy.EnergyLevel
import app.editorui.AlertItem
import app.editorui.AlertType
import app.editorui.SelectedDuration
import app.id.IdProvider
import app.model.RecurringType
import app.model.TaskType
import app.model.WeekDay
import app.premium.PremiumSubscriptionManager
import app.reminders.ReminderStore
import app.symbols.DataStore
import app.sync.RemoteSync
import app.tasks.model.RecurrenceScope
import app.tasks.model.Task
import app.time.DateTimeProvider
import dates.ZoneNames
import app.util.EditorSupport
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.data.openSettings
import org.junit.Test
import stubs.billing.BillingClientImpl
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import navigation.Navigator
import res.StringResolver
import tags.TagRepository
import text.PlainText
import util.TimeUtils
import zones.ZoneHelper

/** The editor wired as the program wires it, on a task database and settings store of its own. */
@RunWith(RobolectricTestRunner::class)
class EditorViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val source = openTaskDb()
    private val dates = DateTimeProvider()
    private val ids = IdProvider()
    private val settings = openSettings("editor")
    /**
     * The suggestion calculator reads the same task database the editor writes to.
     */
    private val calculator = SuggestionCalculator(source, CalendarRepository(), dates, EditorSupport())
    private val tags = TagRepository()
    private val selectedDay = SelectedDayStore()
    /**
     * The shared preferences where the editor keeps engage_counter.
     */
    private val prefs = context.getSharedPreferences("app", 0)
    /**
     * Shared so a test can place a pending AI task before building an editor.
     */
    private val pending = PendingAiTaskRepository()
    /**
     * The same holder is handed to RemoteSync, so a test can read the notification rows that
     * saving stores.
     */
    private val notifications = NotificationsDaoHolder(NotificationsDatabase.builder(context).build())
    private val routes = mutableListOf<String>()

    /**
     * The pairs become SavedStateHandle entries; the keys used here are taskId, editorStatusParam,
     * selectedDayParam and loadPendingAiTask.
     */
    private fun editor(vararg args: Pair<String, Any?>) = EditorViewModel(
        SavedStateHandle(mapOf(*args)), AiTaskRepository(ids), source,
        TaskRepository.forEditor(
            dates, calculator, PremiumSubscriptionManager(BillingClientImpl(context)), StringResolver(context), settings, tags,
            ZoneHelper(EditorSupport(), dates, ZoneNames()),
        ),
        ids, dates, settings, calculator, RemoteSync(AlarmScheduler(context), source, notifications, dates), Analytics(), prefs,
        DataStore(context.getSharedPreferences("symbols", 0)), AlertFactory(tags), ReminderStore(dates),
        pending, selectedDay, PremiumSubscriptionManager(BillingClientImpl(context)), EditorSupport(), Navigator { routes += it },
    )

    /** Runs the main looper until [pick] finds what the view model is waiting to show. */
    private fun <T : Any> settle(pick: () -> T?): T {
        // Up to 400 rounds with a 5 ms sleep each: every round runs posted main-looper work and
        // returns the first non-null result.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            pick()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("the editor did not get there")
    }

    private fun EditorViewModel.edit() = settle { uiState.value as? EditorUiState.EditTask }.task

    private fun EditorViewModel.editBundle(change: (EditorTaskViewEntity) -> EditorTaskViewEntity) {
        // The cast fails unless the current state is already EditTask, which is why callers run
        // edit first.
        val state = uiState.value as EditorUiState.EditTask
        uiState.value = state.copy(task = change(state.task))
    }

    private fun EditorViewModel.send(intent: EditorIntent): EditorEffect {
        // Resetting to None first means settle waits for a new effect rather than returning a
        // stale one.
        effect.value = EditorEffect.None
        onEvent(intent)
        return settle { effect.value.takeIf { it != EditorEffect.None } }
    }

    private fun stored(task: Task) = runBlocking {
        // The task row is written first, then its subtasks and alerts.
        source.upsertTask(task)
        task.subtasks.forEach { source.upsertSubtask(it) }
        task.alerts.forEach { source.upsertReminder(it) }
    }

    @Test
    fun newTaskFromTheEmptyStateIsStoredWithSubtasksAndAlertsAndClosesToItsDay() {
        stored(task("old").copy(title = "Swim"))
        stored(task("sample").copy(type = TaskType.Onboarding))
        // With no taskId, the editor opens in the Empty state for the given day.
        val vm = editor("selectedDayParam" to "2026-03-05")
        val empty = settle { vm.uiState.value as? EditorUiState.Empty }
        // the one recent Normal task, then the defaults, since it is fewer than 3
        assertEquals(
            listOf("Swim", "Workout", "Read", "Call a friend"),
            empty.taskSuggestions.map { (it.title as PlainText).value },
        )
        // a suggestion opens as a new task under its own new id
        vm.onEvent(EditorIntent.SuggestionSelected(empty.taskSuggestions[0]))
        // The chosen suggestion's title and id carry over into the EditTask bundle.
        assertEquals(PlainText("Swim") to empty.taskSuggestions[0].id, vm.edit().let { it.name to it.id })
        // The typed name is set on the Empty state itself, and ShowCreateTask builds the new task
        // from it.
        vm.uiState.value = empty.copy(taskName = "Plan trip")
        vm.onEvent(EditorIntent.ShowCreateTask)
        val bundle = vm.edit()
        vm.editBundle { it.copy(subtasks = listOf(SubtaskItem("sub", 0, DateTime.now(), null, null, false, true, "Book", false))) }

        // Close carries the day the task was saved on.
        assertEquals(EditorEffect.Close("2026-03-05"), vm.send(EditorIntent.CreateTask))
        val saved = runBlocking { source.getTask(bundle.id) }!!
        assertEquals("Plan trip" to "2026-03-05", saved.title to saved.day)
        assertEquals(listOf("Book"), saved.subtasks.map { it.title })
        // A new task is saved with one alert, of type Start.
        assertEquals(listOf(AlertType.Start), saved.alerts.map { it.type })
        // Saving also moves the selected-day store to the task's day.
        assertEquals("2026-03-05", TimeUtils.dayKey(selectedDay.selectedDay.value!!))
        // engage_counter goes from 0 to 1.
        assertEquals(1, prefs.getInt("engage_counter", 0))
    }

    @Test
    fun savingAChangedRecurringTaskAsksTheScopeAndOnlyThisDetachesTheDay() {
        stored(task("rec", recurring = true).copy(timeZoneId = null))
        val vm = editor("taskId" to "rec", "editorStatusParam" to "UPDATE", "selectedDayParam" to "2026-03-06")
        vm.edit()
        vm.editBundle { it.copy(name = PlainText("Run far")) }

        // Saving a changed recurring task in UPDATE mode asks for a scope instead of closing.
        assertEquals(EditorEffect.ShowAnswerDialog, vm.send(EditorIntent.Save))
        assertEquals(EditorEffect.Close("2026-03-06"), vm.send(EditorIntent.AnswerSelected(RecurrenceScope.OnlyThis)))
        // The occurrence for that day is marked detached and points at a one-off copy.
        val occurrence = runBlocking { source.observeOccurrence("rec", "2026-03-06").first() }!!
        assertTrue(occurrence.isDetached)
        val copy = runBlocking { source.getTask(occurrence.detachedTaskId!!) }!!
        assertEquals(Triple("Run far", RecurringType.Once, "2026-03-06"), Triple(copy.title, copy.recurringType, copy.day))
        // The series keeps its title.
        assertEquals("Run rec", runBlocking { source.getTask("rec") }!!.title)
        // the one-off's alert rows are its own; the series keeps its rows as they were
        assertEquals(2, copy.alerts.count { it.id != "a-rec" && it.id != "t-rec" })
        assertEquals(task("rec").alerts, runBlocking { source.getTask("rec") }!!.alerts.sortedBy { it.id })

        // a pending AI task wins over the id and is taken
        pending.pendingTask = task("ai")
        assertEquals("ai", editor("taskId" to "rec", "loadPendingAiTask" to "true").edit().id)
        assertEquals(null, pending.pendingTask)
    }

    @Test
    fun recurringAnswersAndConversions() {
        stored(task("rec", recurring = true).copy(timeZoneId = null))
        val vm = editor("taskId" to "rec", "editorStatusParam" to "UPDATE", "selectedDayParam" to "2026-03-13")
        vm.edit()
        vm.editBundle { it.copy(name = PlainText("Run far")) }
        // Cancel only closes the dialog
        vm.onEvent(EditorIntent.AnswerSelected(RecurrenceScope.Cancel))
        // Waiting for None shows that Cancel produced no effect.
        settle { vm.effect.value.takeIf { it == EditorEffect.None } }
        assertEquals("Run rec", runBlocking { source.getTask("rec") }!!.title)
        // this and following: the series ends the day before, a new one starts on the day
        assertEquals(EditorEffect.Close("2026-03-13"), vm.send(EditorIntent.AnswerSelected(RecurrenceScope.ThisAndFollowing)))
        val old = runBlocking { source.getTask("rec") }!!
        // The series now ends on the 12th, the day before the chosen 13th.
        assertEquals("Run rec" to "2026-03-12", old.title to old.repeatEnd)
        val newId = runBlocking { source.getRecentTasks(5).first() }.first { it.title == "Run far" }
        // The new series, found by its title, starts on the chosen day.
        assertEquals("2026-03-13", newId.repeatStart)

        // recurring -> single: the series is flagged deleted, the edit saved as a new single task
        val toSingle = editor("taskId" to newId.id, "editorStatusParam" to "UPDATE", "selectedDayParam" to "2026-03-13")
        toSingle.edit()
        toSingle.editBundle { it.copy(recurringType = RecurringType.Once) }
        // Answering All while the type is set to Once saves the edit as a single task.
        assertEquals(EditorEffect.Close("2026-03-13"), toSingle.send(EditorIntent.AnswerSelected(RecurrenceScope.All)))
        assertTrue(runBlocking { source.getTask(newId.id) }!!.isDeleted)

        // single -> recurring
        stored(task("one").copy(timeZoneId = null))
        val toRecurring = editor("taskId" to "one", "editorStatusParam" to "UPDATE", "selectedDayParam" to "2026-03-02")
        toRecurring.edit()
        toRecurring.editBundle { it.copy(recurringType = RecurringType.Daily) }
        // Turning a single task into a recurring one closes without asking for a scope.
        assertEquals(EditorEffect.Close("2026-03-02"), toRecurring.send(EditorIntent.Save))
        assertTrue(runBlocking { source.getTask("one") }!!.isDeleted)
        // Only the not-deleted rows with this title are kept, and exactly one of them is a Daily
        // series.
        val recurring = runBlocking { source.getRecentTasks(10).first() }.filter { it.title == "Run one" && !it.isDeleted }
        assertEquals(listOf(RecurringType.Daily), recurring.map { it.recurringType })
    }

    @Test
    fun fieldsClampTheTimesToggleAlertsAndRemoveSubtasks() {
        stored(task("one").copy(timeZoneId = null))
        val vm = editor("taskId" to "one", "editorStatusParam" to "UPDATE", "selectedDayParam" to "2026-03-02")
        vm.edit()
        // 45 minutes from 11:30 the next day passes 11:59, so the start moves back
        vm.onEvent(StartTimeSelectedOnPicker(11, 30, 1))
        var bundle = settle { vm.edit().takeIf { it.startDayOffset == 1 } }
        assertEquals(listOf(LocalTime(11, 14), 1, LocalTime(11, 59), 1), listOf(bundle.startTime, bundle.startDayOffset, bundle.endTime, bundle.endDayOffset))
        // the end stops at 12:00 the next day, so two hours become 46 minutes
        EventForwarder(vm, 0)(120)
        bundle = settle { vm.edit().takeIf { it.endTime == LocalTime(12, 0) } }
        assertEquals(SelectedDuration(46) to 46, bundle.selectedDuration to bundle.duration)

        // The task's first two alerts are taken as the start alert and the time alert.
        val (start, time) = bundle.alerts
        vm.toggleAlert(start)
        vm.toggleAlert(time)
        bundle = vm.edit()
        // Toggling keeps the start alert's id, but the time alert gets a new id, and both end up
        // disabled.
        assertEquals(start.id, bundle.alerts[0].id)
        assertFalse(bundle.alerts[0].isEnabled || bundle.alerts[1].isEnabled)
        assertTrue(bundle.alerts[1].id != time.id)
        // removeAlert removes by id, leaving one alert.
        vm.removeAlert(start.id)
        assertEquals(1, vm.edit().alerts.size)

        vm.onEvent(EditorIntent.RemoveSubtask(bundle.subtasks.single()))
        settle { vm.edit().subtasks.isEmpty().takeIf { it } }
        // Removing a subtask already changes the stored task, before any save.
        assertEquals(emptyList<Any>(), runBlocking { source.getTask("one") }!!.subtasks)

        // saving the single task: the start the next day is stored as hours past 24, disabled alerts are not stored
        assertEquals(EditorEffect.Close("2026-03-02"), vm.send(EditorIntent.Save))
        val saved = runBlocking { source.getTask("one") }!!
        // The start 11:14 on the next day is stored as 24 + 11 hours plus 14/60, about 35.233.
        assertEquals(35 + 14 / 60f, saved.startTime, 0.001f)
        // The alert left after removal was disabled, so no alert is stored.
        assertEquals(emptyList<Any>(), saved.alerts)
    }

    @Test
    fun aCopyStoresAlertsOfItsOwnAndTheOriginalKeepsItsAlerts() {
        stored(task("one").copy(timeZoneId = null))
        val vm = editor("taskId" to "one", "editorStatusParam" to "COPY", "selectedDayParam" to "2026-03-02")
        // COPY mode gives the bundle a new id.
        val copyId = vm.edit().id
        assertEquals(EditorEffect.Close("2026-03-02"), vm.send(EditorIntent.CreateTask))
        // The original keeps its two alert ids.
        assertEquals(listOf("a-one", "t-one"), runBlocking { source.getTask("one") }!!.alerts.map { it.id }.sorted())
        val copied = runBlocking { source.getTask(copyId) }!!.alerts
        assertEquals(listOf(AlertType.Start, AlertType.Time), copied.map { it.type }.sorted())
        // The copy has Start and Time alerts under ids of its own.
        assertTrue(copied.none { it.id == "a-one" || it.id == "t-one" })
    }

    @Test
    fun fieldActionsFromEventForwarderAndTheSymbolKeyAreStored() {
        stored(task("one").copy(timeZoneId = null))
        val vm = editor("taskId" to "one", "editorStatusParam" to "UPDATE", "selectedDayParam" to "2026-03-02")
        val shoes = vm.edit().subtasks.single()
        // The cases set colour 7, day 2, recurring end 3, flag 6, weekdays 9, alert 10, energy 11,
        // subtask change or addition 13, and reorder 15. Dates are passed as epoch millis.
        EventForwarder(vm, 7)("green")
        EventForwarder(vm, 2)(DateTime(2026, 3, 4, 0, 0).millis)
        EventForwarder(vm, 3)(DateTime(2026, 4, 1, 0, 0).millis)
        EventForwarder(vm, 6)(true)
        EventForwarder(vm, 9)(listOf(WeekDay.Tuesday))
        EventForwarder(vm, 10)(AlertItem("a-one", AlertType.Start, true, 30, null, "one"))
        EventForwarder(vm, 11)(EnergyLevel(true, 2, "+2 for 45 min"))
        // The changed Shoes subtask is checked, so it is saved with a completedAt.
        EventForwarder(vm, 13)(shoes.changed().also { it.isChecked = true })
        EventForwarder(vm, 13)(SubtaskItem("socks", 1, DateTime.now(), null, null, false, true, "Socks", false))
        EventForwarder(vm, 14)(1)
        EventForwarder(vm, 17)(EditorSheet.Date)
        EventForwarder(vm, 20)(true)
        // Once both subtasks are present, the reversed list puts Socks first.
        EventForwarder(vm, 15)(settle { vm.edit().subtasks.takeIf { it.size == 2 } }.reversed())
        val handle = SavedStateHandle(mapOf("symbolKey" to "arrows:up"))
        // SymbolKeyHandler is called directly with a Continuation that does nothing; it applies
        // the symbol key and then removes the key from the handle.
        runBlocking { SymbolKeyHandler(mutableStateOf("arrows:up"), vm, handle, null)(this, Continuation<Any?>(coroutineContext) {}) }
        assertFalse(handle.contains("symbolKey"))
        val bundle = settle { vm.edit().takeIf { it.symbol.code == "arrows:up" && it.subtasks[0].id == "socks" } }
        assertEquals("2026-04-01" to listOf(WeekDay.Tuesday), bundle.recurringEndDate?.day to bundle.recurringDaysOfWeek.filter { it.selected }.map { it.weekDay })
        // EditorSheet.Date is the only route opened, and it is recorded as "date".
        assertEquals(listOf("date"), routes)

        // The day moved to the 4th by case 2, so Close carries that day.
        assertEquals(EditorEffect.Close("2026-03-04"), vm.send(EditorIntent.Save))
        val saved = runBlocking { source.getTask("one") }!!
        assertEquals(
            listOf("green", "2026-03-04", true, 30, 2, "arrows:up", TaskType.Onboarding, null),
            listOf(saved.color, saved.day, saved.isReminderDetached, saved.alerts.single { it.id == "a-one" }.minutes, saved.energyLevel, saved.icon, saved.type, saved.completedAt),
        )
        // The stored subtasks follow the reordered list, and only Shoes is complete.
        assertEquals(listOf("Socks" to false, "Shoes" to true), saved.subtasks.map { it.title to (it.completedAt != null) })
    }

    /** The texts the editor's list shows for [state]. */
    @Test
    fun addingATaskToAnotherDaySuggestsTheFirstFreeStart() {
        // A 60-minute task at 9:00 fills the chosen day until 10:00.
        stored(task("busy").copy(timeZoneId = null, day = "2026-03-10", startTime = 9f, duration = 60))
        stored(task("inbox").copy(timeZoneId = null, day = "", isInInbox = true, duration = 30))
        val vm = editor("taskId" to "inbox", "editorStatusParam" to "ADD", "selectedDayParam" to "2026-03-10")
        // Adding the inbox task to that day suggests 9:00 + 60 minutes = 10:00 as its start.
        assertEquals(LocalTime(10, 0), vm.edit().startTime)
    }

    @Test
    fun savingATaskForTomorrowSetsItsAlarmAndNotificationAtItsStartAlert() {
        // Tomorrow's day key from the same clock the editor uses.
        val tomorrow = TimeUtils.dayKey(dates.now(null).plusDays(1))
        val vm = editor("selectedDayParam" to tomorrow)
        settle { vm.uiState.value as? EditorUiState.Empty }
        vm.onEvent(EditorIntent.ShowCreateTask)
        val id = vm.edit().id
        vm.send(EditorIntent.CreateTask)
        val saved = runBlocking { source.getTask(id) }!!
        // Saving schedules exactly one alarm.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // The expected trigger is the task's start on that day minus the start alert's minutes, or
        // minus 0 when the minutes are null.
        val at = EditorSupport().startOn(saved, tomorrow).minusMinutes(saved.alerts.single().minutes ?: 0).millis
        assertEquals(at, alarm.triggerAtMs)
        // the notification it will show is stored with it
        notifications.db.openHelper.readableDatabase.query("SELECT taskId, name, triggerAtMillis FROM notifications").use {
            assertTrue(it.moveToFirst() && it.count == 1)
            assertEquals(Triple(id, saved.title, at), Triple(it.getString(0), it.getString(1), it.getLong(2)))
        }
    }

    private fun shown(state: EditorUiState, vm: EditorViewModel): List<String> {
        // Composes LazyTaskListContent for the given state inside a new activity and returns every
        // Text and EditableText found in its semantics tree.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val list = LazyTaskListContent(
                state, false, {}, vm, mutableStateOf(false), rememberCoroutineScope(), LocalFocusManager.current,
                mutableStateOf(""), mutableStateOf(""), emptyList<Any>(), mutableStateOf(0), mutableStateOf(0), null,
                mutableStateOf(0), mutableStateOf(0),
            )
            LazyColumn(content = list)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The view tree is walked level by level from the decor view until a level has no
        // children, and the first compose root found serves as the test root.
        val root = generateSequence(listOf<android.view.View>(activity.window.decorView)) { views ->
            views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null }
        }.flatten().filterIsInstance<ViewRootForTest>().first()
        // Depth-first from the root, each node adds its own texts before its children's.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) + node.children.flatMap(::texts)
        return texts(root.semanticsOwner.rootSemanticsNode)
    }

    @Test
    fun theEditorListShowsTheSuggestionsAndTheTask() {
        stored(task("one").copy(timeZoneId = null))
        // With no arguments, the editor shows Empty with its suggestions.
        val empty = editor()
        val suggestions = shown(settle { empty.uiState.value as? EditorUiState.Empty }, empty)
        // The Empty list shows the Create button, the stored task's title and a default
        // suggestion.
        assertTrue(suggestions.toString(), suggestions.containsAll(listOf("Create", "Run one", "Workout")))
        val vm = editor("taskId" to "one", "editorStatusParam" to "UPDATE", "selectedDayParam" to "2026-03-02")
        val task = shown(vm.edit().let { vm.uiState.value }, vm)
        // The edit list shows Save, the title, the subtask Shoes and the 45-minute duration.
        assertTrue(task.toString(), task.containsAll(listOf("Save", "Run one", "Shoes", "45 min")))
    }
}
