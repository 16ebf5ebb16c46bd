/*
 * Builds the app's object graph by hand in onCreate and switches between two Compose screens
 * through route. Shared instances tie the screens together: pendingAiTasks carries a suggestion
 * from the planner to the editor, selectedDayStore and taskMapper serve every editor, and
 * chatGptMapper feeds both AiManager and the planner. Every navigation call goes through
 * navigator, which records it and, for "planner" or "editor", sets route. Because route is Compose
 * state, that change recomposes setContent. The planner is made once per onCreate, while each
 * opening of the editor builds a new EditorViewModel from the arguments it is given.
 */
package app

import alarms.AlarmScheduler
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import api.ApiClient
import app.ai.AiManager
import app.ai.AiTaskRepository
import app.ai.mapper.ChatGptTaskMapper
import app.ai.model.AiTask
import app.ai.pending.PendingAiTaskRepository
import app.ai.ui.AiPlannerScreen
import app.ai.ui.AiPlannerViewModel
import app.ai.ui.ShareStateNotifier
import app.alerts.AlertFactory
import app.analytics.Analytics
import app.calendar.CalendarRepository
import app.calendar.SelectedDayStore
import app.data.TaskDataSource
import app.database.NotificationsDatabase
import app.database.TaskDatabase
import app.debug.DebugMetaSource
import app.editor.EditorScreen
import app.editor.EditorViewModel
import app.editor.SuggestionCalculator
import app.editor.TaskRepository
import app.id.IdProvider
import app.logging.ErrorLogger
import app.network.ConnectionMonitor
import app.notifications.NotificationsDaoHolder
import app.premium.PremiumSubscriptionManager
import app.reminders.ReminderStore
import app.settings.SettingsRepository
import app.symbols.DataStore
import app.sync.RemoteSync
import app.time.DateTimeProvider
import app.timeline.TimelineNavigationEventHolder
import dates.ZoneNames
import app.util.EditorSupport
import logging.AppLogger
import navigation.Navigator
import res.StringResolver
import stubs.billing.BillingClientImpl
import tags.TagRepository
import util.TimeUtils
import zones.ZoneHelper
import kotlinx.coroutines.cancel
import java.io.File

/** The app's one activity: builds the app's classes and shows the AI planner; the editor opens from it. */
class MainActivity : ComponentActivity() {
    /**
     * Compose state, so a new value re-runs the when in setContent and swaps the screen.
     */
    private var route by mutableStateOf("planner")

    /** Every route the code asked for, in order; a route without a screen here is only recorded. */
    val routes = mutableListOf<String>()
    /**
     * This lambda is both the route log and the router; any other route leaves the current screen
     * in place.
     */
    val navigator = Navigator { routes += it; if (it == "planner" || it == "editor") route = it }

    /**
     * Set in onCreate before setContent runs, so the screens always find them set; editor stays
     * unset until the first openEditor call.
     */
    lateinit var tasks: TaskDataSource
    lateinit var planner: AiPlannerViewModel
    lateinit var editor: EditorViewModel

    /** The suggestion the editor was opened on, if any. */
    private var editedSuggestion: AiTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built first because RemoteSync, SuggestionCalculator and AiManager below all read tasks
        // through it.
        tasks = TaskDataSource(TaskDatabase.builder(this).build())
        val notifications = NotificationsDaoHolder(NotificationsDatabase.builder(this).build())
        // Preferences live in filesDir under settings.preferences_pb. The DataStore runs in
        // lifecycleScope, so its work is cancelled when the activity is destroyed.
        val settings = SettingsRepository(
            PreferenceDataStoreFactory.create(scope = lifecycleScope) { File(filesDir, "settings.preferences_pb") },
            ApiClient(),
            AppLogger(),
        )
        val ids = IdProvider()
        val clock = DateTimeProvider()
        val chatGptMapper = ChatGptTaskMapper(ids, clock)
        val pendingAiTasks = PendingAiTaskRepository()
        val tags = TagRepository()
        val premium = PremiumSubscriptionManager(BillingClientImpl(this))
        // Reminders are set through AlarmScheduler and read both databases, with clock for the
        // times.
        val reminders = RemoteSync(AlarmScheduler(this), tasks, notifications, clock)
        val suggestionCalculator = SuggestionCalculator(tasks, CalendarRepository(), clock, EditorSupport())
        val taskMapper = TaskRepository.forEditor(
            clock, suggestionCalculator, premium, StringResolver(this), settings, tags, ZoneHelper(EditorSupport(), clock, ZoneNames()),
        )
        // The same chatGptMapper, ids, clock and tasks go both to AiManager and to the view model
        // itself.
        planner = AiPlannerViewModel(
            AiManager(chatGptMapper, ids, clock, tasks), settings, DebugMetaSource(), tasks, taskMapper, reminders,
            clock, pendingAiTasks, ids, chatGptMapper, TimelineNavigationEventHolder(), Analytics(), ErrorLogger(this),
            premium, ConnectionMonitor(this),
        )
        // Shared by every editor opened below, and read by the planner's new-task action, so a day
        // stored there is the day the next new task opens on.
        val selectedDayStore = SelectedDayStore()
        // args become the new editor's SavedStateHandle: the planner passes selectedDayParam, plus
        // loadPendingAiTask when a suggestion is opened.
        val openEditor = { args: Map<String, Any?> ->
            // The editor opened before is done with: its work stops.
            if (::editor.isInitialized) editor.viewModelScope.cancel()
            editor = EditorViewModel(
                SavedStateHandle(args), AiTaskRepository(ids), tasks, taskMapper, ids, clock, settings, suggestionCalculator,
                reminders, Analytics(), getSharedPreferences("app", MODE_PRIVATE),
                DataStore(getSharedPreferences("symbols", MODE_PRIVATE)), AlertFactory(tags), ReminderStore(clock),
                pendingAiTasks, selectedDayStore, premium, EditorSupport(), navigator,
            )
            navigator("editor")
        }
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    when (route) {
                        // A new task opens on the selected day (today until one is chosen), a suggestion on its own day.
                        "planner" -> AiPlannerScreen(planner, {
                            // With no day selected, clock.now(null) stands in, so the key is
                            // today's; a selected day is used as it is.
                            openEditor(mapOf("selectedDayParam" to TimeUtils.dayKey(selectedDayStore.selectedDay.value ?: clock.now(null))))
                        }) {
                            // Kept so that the editor's save callback below knows which suggestion
                            // was edited.
                            editedSuggestion = it
                            // The editor opens on the suggestion's own day, and loadPendingAiTask
                            // tells it to take the task the planner has just saved in
                            // pendingAiTasks.
                            openEditor(mapOf("loadPendingAiTask" to "true", "selectedDayParam" to it.task.day))
                        }
                        "editor" -> EditorScreen(editor, navigator) {
                            // A suggestion saved from the editor counts as accepted.
                            ShareStateNotifier(editedSuggestion, planner.uiStateFlow.value, planner::onEvent).dispatch()
                            // Cleared so that a later save of a new task does not report this
                            // suggestion again.
                            editedSuggestion = null
                            // Returns to the planner once the save has been reported.
                            navigator("planner")
                        }
                    }
                }
            }
        }
    }
}
