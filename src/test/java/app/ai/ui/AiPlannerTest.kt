/*
 * Tests the AI planner's view model wired to real Robolectric-backed stores, the ChatGPT task
 * mapper and the stub planning server. Prompts go through PromptSessionLoader, either run directly
 * or started by SubmitPrompt. The suggestions end up as PendingTaskOutcome items in uiStateFlow,
 * and accepting them writes tasks, occurrences and statuses to the task data source. Recurring
 * changes either open a RecurrenceDialog or take a RecurrenceScope that selects how the series is
 * split, detached or deleted. Because the work is asynchronous, the tests alternate events with
 * settle() calls that run the main looper until a condition holds.
 */
package app.ai.ui

import aiplanner.AiResponseFeedback
import alarms.AlarmScheduler
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.ai.AiManager
import app.ai.SuggestionAction
import app.ai.SuggestionStatus
import app.ai.mapper.ChatGptTaskMapper
import app.ai.model.AiTask
import app.ai.model.AiTaskTime
import app.ai.pending.PendingAiTaskRepository
import app.ai.task.TaskProgressEvent
import app.analytics.Analytics
import app.data.TaskDataSource
import app.data.openTaskDb
import app.data.task
import app.database.NotificationsDatabase
import app.debug.DebugMetaSource
import app.editor.TaskRepository
import app.id.IdProvider
import app.logging.ErrorLogger
import app.network.ConnectionMonitor
import app.notifications.NotificationsDaoHolder
import app.premium.PremiumSubscriptionManager
import app.sync.RemoteSync
import app.tasks.model.RecurrenceScope
import app.tasks.model.TaskOccurrence
import app.time.DateTimeProvider
import app.timeline.TimelineNavigationArgs
import app.timeline.TimelineNavigationEventHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import metadata.EntityMetadata
import app.data.at
import app.editorui.AlertType
import app.tasks.model.atDate
import stubs.AiPlanningServer
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.data.openSettings
import org.junit.Test
import stubs.billing.BillingClientImpl
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionChoice
import permission.PermissionOption

@RunWith(RobolectricTestRunner::class)
class AiPlannerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val ids = IdProvider()
    private val clock = DateTimeProvider()
    private val mapper = ChatGptTaskMapper(ids, clock)
    /**
     * All tests read from and write to this same database object, through the view model and
     * directly.
     */
    private val tasks: TaskDataSource = openTaskDb()
    private val settings = openSettings("planner")
    private val timeline = TimelineNavigationEventHolder()

    /** Wired as the program wires it. */
    private val vm = AiPlannerViewModel(
        AiManager(mapper, ids, clock), settings, DebugMetaSource(), tasks, TaskRepository().apply { formatter = clock },
        RemoteSync(AlarmScheduler(context), tasks, NotificationsDaoHolder(NotificationsDatabase.builder(context).build()), clock), clock, PendingAiTaskRepository(), ids, mapper,
        timeline, Analytics(), ErrorLogger(context), PremiumSubscriptionManager(BillingClientImpl(context)), ConnectionMonitor(context),
    )

    /** Runs the main looper until [done] (by default: the view model's prompt job has finished). */
    private fun settle(done: () -> Boolean = { vm.job?.isCompleted != false }) {
        // Polls up to 200 times with 10 ms sleeps, about two seconds, and returns quietly if
        // [done] never holds. The default holds when no job was started or the job is complete.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Throws ClassCastException if the state is not LoadedState, for example after a reset.
     */
    private fun loaded() = vm.uiStateFlow.value as LoadedState

    private fun suggestions() = loaded().aiResponses.filterIsInstance<PendingTaskOutcome>()

    /** Puts a suggestion into the list through the collector the prompt session uses. */
    private fun suggest(vararg suggestion: AiTask) = runBlocking {
        // The runBlocking scope is the collector's scope, so every emit has been handled before
        // suggest returns.
        val collector = AiTaskStateCollector(vm, this, "prompt", false)
        suggestion.forEach { collector.emit(TaskProgressEvent(it.id, it)) }
    }

    /**
     * The updated copy keeps the helper's recurring task and changes only its title; the original
     * task goes in as the second argument, so the stored title stays "Run <id>" until the update
     * is applied.
     */
    private fun update(id: String, title: String) =
        task(id, recurring = true).let { AiTask(id, SuggestionAction.UPDATE, it.copy(title = title), it, AiTaskTime("", 45), null) }

    @Test
    fun submittedPromptShowsLoadingThenFormattedSuggestionsWithTheFirstSelected() {
        val states = mutableListOf<UiState>()
        // With the Unconfined dispatcher the collector runs in the caller's thread on every
        // emission, so the intermediate loading state is recorded too.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.uiStateFlow.collect { states += it } }
        // the session the SubmitPrompt event starts, run here to the end
        runBlocking {
            with(PromptSessionLoader(vm, null, "Call mom at 5pm and gym tomorrow for 1 hour", mutableStateOf(false))) { load() }
        }

        val loading = states.filterIsInstance<LoadedState>().first()
        assertTrue(loading.isLoading && loading.isFirstSubmission && loading.aiResponses.single() is LoadingChatItem)
        val items = suggestions()
        assertEquals(listOf("Call mom", "Gym"), items.map { it.task.info.task.title })
        val call = items[0].task.start!!
        // 5pm gives 17:00, and with no duration in the prompt the end is expected 30 minutes
        // later, at 17:30.
        assertEquals(clock.formatTime(LocalTime(17, 0), 0), call.startTime)
        assertEquals(clock.formatTime(LocalTime(17, 30), 0), call.endTime)
        // "gym tomorrow" has no clock time, so there is no start, while "1 hour" gives a duration
        // of 60.
        assertNull(items[1].task.start)
        assertEquals(60, items[1].task.info.task.duration)
        assertEquals(items[0].id, loaded().selectedTaskId)
        assertTrue(!loaded().isLoading && loaded().aiResponses.none { it is LoadingChatItem })
        assertTrue(loaded().aiResponses.first() is UserMessageItem)
        // the input bar folds the state in (UiStateReducer): a result, input enabled
        CoroutineScope(Dispatchers.Unconfined).launch { vm.inputFlow.collect {} }
        settle { vm.inputFlow.value.isResult }
        assertTrue(vm.inputFlow.value.isResult && vm.inputFlow.value.isInputEnabled)
    }

    @Test
    fun acceptingStoresTasksAndRecurringUpdatesAskForAScopeFirst() = runBlocking {
        vm.onEvent(SubmitPrompt(mutableStateOf(false), "Read at 8pm and cook at 6pm and walk at 7am"))
        settle()
        // Suggestions keep the prompt's order: read, cook, walk.
        val (read, cook, walk) = suggestions().map { it.task.info }
        // Read is not recurring, so a null scope is enough and it is stored at once.
        vm.acceptSuggestion(read, null)
        assertEquals("Read", tasks.getTask(read.task.id)!!.title)
        assertEquals(SuggestionStatus.ACCEPTED, suggestions()[0].task.info.status)
        // After an accept, the selection moves to the next pending suggestion.
        assertEquals(cook.id, loaded().selectedTaskId)

        // one recurring update: no scope → dialog and nothing saved; with a scope → applied
        tasks.upsertTask(task("r1", recurring = true))
        suggest(update("r1", "Swim"))
        vm.acceptSuggestion(update("r1", "Swim"), null)
        // A recurring update without a scope opens the Edit dialog and stores nothing.
        assertEquals(RecurrenceDialog.Edit, vm.dialogStateFlow.value)
        assertEquals("Run r1", tasks.getTask("r1")!!.title)
        vm.acceptSuggestion(update("r1", "Swim"), RecurrenceScope.All)
        assertEquals("Swim", tasks.getTask("r1")!!.title)
        // one of two subtasks renamed is a change that needs a scope
        val two = task("r1", recurring = true).let { it.copy(subtasks = it.subtasks + it.subtasks[0].copy(id = "s-2")) }
        // The two subtasks differ only in id; renaming one of them counts as a change that needs a
        // scope.
        assertTrue(vm.requiresScopeSelection(two.copy(subtasks = listOf(two.subtasks[0].copy(title = "Boots"), two.subtasks[1])), two, null))

        // accept all: two updates need a scope → one batch dialog with the count, then applied
        tasks.upsertTask(task("r2", recurring = true))
        tasks.upsertTask(task("r3", recurring = true))
        suggest(update("r2", "Yoga"), update("r3", "Bike"))
        vm.onEvent(AcceptAll(null))
        settle()
        // Only r2 and r3 repeat among the pending suggestions, so the batch dialog counts 2 and
        // nothing is stored yet.
        assertEquals(ShowUpdateAllTasksDialog(2), vm.dialogStateFlow.value)
        assertEquals("Run r2", tasks.getTask("r2")!!.title)
        vm.onEvent(DismissModalSheet)
        assertEquals(RecurrenceDialog.None, vm.dialogStateFlow.value)
        // With a scope given, every pending suggestion is applied, including the non-recurring
        // walk.
        vm.acceptAll(RecurrenceScope.All)
        assertEquals(listOf("Yoga", "Bike"), listOf(tasks.getTask("r2")!!.title, tasks.getTask("r3")!!.title))
        assertEquals("Walk", tasks.getTask(walk.task.id)!!.title)
        assertTrue(suggestions().all { it.task.info.status == SuggestionStatus.ACCEPTED })
        // With nothing left pending, no card stays selected.
        assertNull(loaded().selectedTaskId)
    }

    @Test
    fun handlerEventsResetAttachSaveAndNavigate() = runBlocking {
        vm.onEvent(PromptChanged("plan"))
        vm.onEvent(SubmitPrompt(mutableStateOf(false), "Dentist at 3pm"))
        settle()
        vm.onEvent(ImagePicked(Uri.parse("content://images/1")))
        vm.onEvent(SavePermission(PermissionOption(PermissionChoice.Allow)))
        vm.onEvent(SaveTimelineNavigationArgs("t1", "2026-12-20"))
        vm.onEvent(CaptureImageRequested)
        vm.onEvent(ToggleOptionVisibility(true, "Dentist at 3pm"))
        vm.onEvent(AiResponseReceived(AiResponseFeedback("Dentist at 3pm", true)))
        vm.onEvent(SavePendingAiTask(task("p1")))
        // Waits until the Allow permission has reached the settings store, which happens
        // asynchronously.
        settle { runBlocking { settings.shareEnabledFlow().first() } }
        assertEquals(Uri.parse("content://images/1"), vm._inputState.value.selectedImageUri)
        assertTrue(settings.shareEnabledFlow().first())
        assertEquals(TimelineNavigationArgs("t1", "2026-12-20"), timeline.args.value)
        // Capturing a photo opens a dialog state that holds a content Uri for the camera to write
        // to.
        val cameraUri = (vm.dialogStateFlow.value as LaunchCameraWithUri).imageUri
        assertEquals("content", cameraUri.scheme)
        // Writing three bytes through the resolver and reading them back checks that the Uri
        // points to real storage.
        context.contentResolver.openOutputStream(cameraUri)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        assertEquals(listOf<Byte>(1, 2, 3), ErrorLogger(context).readImageData(cameraUri)!!.toList())
        // ToggleOptionVisibility is expected to set the selected id to the given prompt text.
        assertEquals("Dentist at 3pm", loaded().selectedTaskId)
        assertEquals("Dentist at 3pm" to true, AiPlanningServer.feedback.last())
        assertEquals("p1", vm.pendingAiTaskRepository.pendingTask!!.id)
        // Clearing the selection also drops the pending task saved by SavePendingAiTask.
        vm.onEvent(TaskSelectionCleared)
        assertNull(vm.pendingAiTaskRepository.pendingTask)

        vm.onEvent(ResetPlannerState)
        settle()
        // A reset goes back to LoadingState with an empty prompt and no image.
        assertEquals(LoadingState, vm.uiStateFlow.value)
        assertEquals("", vm._inputState.value.prompt)
        assertNull(vm._inputState.value.selectedImageUri)
    }

    @Test
    fun thisAndFollowingStartsTheNewSeriesOnItsDayWithAlertsOfItsOwn() = runBlocking {
        val series = task("y", recurring = true)
        // upsertTask stores only the task row, so its alerts and subtasks are stored one by one.
        tasks.upsertTask(series)
        series.alerts.forEach { tasks.upsertReminder(it) }
        series.subtasks.forEach { tasks.upsertSubtask(it) }
        // The series repeats on Mondays and Fridays from Monday 2026-03-02; the split is taken
        // from Monday 2026-03-09 and moved to 19.
        vm.updateThisAndFollowing(series.atDate("2026-03-09").copy(startTime = 19f))
        val split = tasks.tasksForDates(listOf("2026-03-09")).first().single { it.id != "y" }
        assertEquals("2026-03-09" to 19f, split.repeatStart to split.startTime)
        // The old series now ends the day before the split, on 2026-03-08.
        assertEquals("2026-03-08", tasks.getTask("y")!!.repeatEnd)
        assertEquals(listOf("Shoes"), split.subtasks.map { it.title })
        // the new series' alert rows are its own; the old series' rows go with it
        assertEquals(listOf(AlertType.Start, AlertType.Time), split.alerts.map { it.type }.sorted())
        assertTrue(tasks.getTask("y")!!.alerts.isEmpty())
    }

    @Test
    fun promptRulesAndDeleteScopes() = runBlocking {
        // typing: over 2000 characters is dropped
        val typed = mutableListOf<Any?>()
        // 2001 characters go over the limit, so that call emits nothing and only the
        // 2000-character call emits PromptChanged.
        PlannerCallbackAdapter(5) { typed += it }.invoke("x".repeat(2001))
        PlannerCallbackAdapter(5) { typed += it }.invoke("x".repeat(2000))
        assertEquals(listOf(PromptChanged("x".repeat(2000))), typed)

        // an unusable prompt ends as an error item, with nothing to accept
        with(PromptSessionLoader(vm, null, "...", mutableStateOf(false))) { load() }
        // The unusable prompt leaves one error item and no selection.
        assertTrue(loaded().aiResponses.single() is ErrorChatItem)
        assertNull(loaded().selectedTaskId)
        // a photo whose provider refuses access is left out, and the prompt is still answered
        val refused = Uri.parse("content://refused/1")
        // Opening this Uri throws SecurityException, which the session has to get past for the
        // prompt to still be answered.
        shadowOf(context.contentResolver).registerInputStreamSupplier(refused) { throw SecurityException("no access") }
        with(PromptSessionLoader(vm, refused, "Dentist at 3pm", mutableStateOf(false))) { load() }
        assertEquals(1, suggestions().size)

        // delete with each scope
        val series = task("d", recurring = true)
        tasks.upsertTask(series)
        val days = listOf("2026-03-06", "2026-03-09", "2026-03-13")
        // Occurrences are stored on Friday 03-06, Monday 03-09 and Friday 03-13, with ids "o" plus
        // the day.
        days.forEach { tasks.upsertOccurrence(TaskOccurrence("o$it", at, at, "", "", false, "d", it, null, false, null, null, emptyList(), EntityMetadata())) }
        suspend fun stored(day: String) = tasks.observeOccurrence("d", day).first()!!
        vm.deleteWithScope(series, RecurrenceScope.OnlyThis, "2026-03-06")
        // 03-16 has no stored occurrence; the next check shows one marked detached there
        // afterwards.
        vm.deleteWithScope(series, RecurrenceScope.OnlyThis, "2026-03-16")
        assertTrue(stored("2026-03-06").isDetached && stored("2026-03-16").isDetached)
        // Splitting at 03-09 ends the series on 03-08 and deletes 03-09 and 03-13, while 03-06,
        // before the split, stays.
        vm.deleteWithScope(series, RecurrenceScope.ThisAndFollowing, "2026-03-09")
        assertEquals("2026-03-08", tasks.getTask("d")!!.repeatEnd)
        assertEquals(listOf(false, true, true), days.map { stored(it).isDeleted })
        // All deletes the series row and every stored occurrence, whatever the day given.
        vm.deleteWithScope(series, RecurrenceScope.All, "2026-03-02")
        assertTrue(tasks.getTask("d")!!.isDeleted && days.all { stored(it).isDeleted })

        // a deletion or archiving answered with a scope marks its own suggestion accepted
        tasks.upsertTask(task("e", recurring = true))
        val delete = AiTask("s-delete", SuggestionAction.DELETE, series.copy(isDeleted = true), series, AiTaskTime("", 45), null)
        // Archiving is sent as a DELETE action whose task copy has isArchived set.
        val archive = task("e", recurring = true).let { AiTask("s-archive", SuggestionAction.DELETE, it.copy(isArchived = true), it, AiTaskTime("", 45), null) }
        suggest(delete, archive)
        vm.acceptSuggestion(delete, RecurrenceScope.All)
        vm.acceptSuggestion(archive, RecurrenceScope.OnlyThis)
        assertTrue(tasks.getTask("e")!!.isArchived)
        // Each scoped answer marks only its own suggestion, the last two in the list, as accepted.
        assertEquals(listOf(SuggestionStatus.ACCEPTED, SuggestionStatus.ACCEPTED), suggestions().takeLast(2).map { it.task.info.status })
    }
}
