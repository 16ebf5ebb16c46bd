/*
 * Drives a task editor screen. It reads its navigation arguments from the saved state, then shows
 * a pending AI task, a stored task or an empty state with suggestions, and publishes the task
 * being edited through uiState while one-off actions such as Close go through effect. UI intents
 * arrive at onEvent, and most handlers read the current EditTask state, build a changed copy of
 * its EditorTaskViewEntity and write a new EditTask state back. Saving turns the editor entity
 * into a Task through taskMapper and writes the task, subtasks, occurrences and reminders through
 * taskDataSource. It then refreshes the notification scheduler, logs analytics, bumps a
 * preferences counter and emits Close with the task's day. Recurring tasks are edited as of the
 * selected day, and a change is applied to that one occurrence, to it and the following ones, or
 * to the whole series.
 */
package app.editor

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ai.AiTaskRepository
import app.alerts.AlertFactory
import app.analytics.Analytics
import app.calendar.SelectedDayStore
import app.category.CustomCategory
import app.editor.color.TaskColor
import app.data.TaskDataSource
import app.datetime.clampEnd
import util.TimeUtils.dayKey
import app.datetime.minutesBetween
import util.TimeUtils.plusMinutes
import app.datetime.shiftStart
import util.TimeUtils.toSlots
import app.editor.energy.EnergyLevel
import app.editorui.AlertItem
import text.PlainText
import app.editorui.AlertType
import app.editorui.SelectedDuration
import app.button.TaskAction
import app.id.IdProvider
import app.tasks.model.RecurrenceScope
import app.tasks.model.TaskOccurrence
import app.model.RecurringType
import app.tasks.model.Task
import app.model.TaskDay
import app.model.TaskIconData
import app.model.TaskType
import app.sync.RemoteSync
import app.ai.pending.PendingAiTaskRepository
import app.premium.PremiumSubscriptionManager
import app.reminders.ReminderStore
import app.settings.SettingsRepository
import app.shared.parseDay
import app.status.EditorStatus
import app.suggestion.Suggestion
import app.symbols.DataStore
import app.time.DateTimeProvider
import app.timeoptions.TimeRangeOption
import app.tracking.SubtaskAnalyticsEvent
import app.tracking.TaskAnalyticsEvent
import labels.IntensityText
import app.util.parseCategory
import util.TimeUtils
import app.tasks.model.atDate
import app.util.EditorSupport
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.Navigator
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime

/**
 * The default navigator is built from an empty lambda, so sheet-open events reach nothing unless a
 * navigator is passed in.
 */
class EditorViewModel(
    savedStateHandle: SavedStateHandle,
    private val aiTaskRepository: AiTaskRepository,
    private val taskDataSource: TaskDataSource,
    private val taskMapper: TaskRepository,
    private val idProvider: IdProvider,
    private val dateTimeProvider: DateTimeProvider,
    private val settingsRepository: SettingsRepository,
    private val suggestionCalculator: SuggestionCalculator,
    private val notificationScheduler: RemoteSync,
    private val analytics: Analytics,
    private val preferences: SharedPreferences,
    private val symbolsStore: DataStore,
    private val alertFactory: AlertFactory,
    private val reminderStore: ReminderStore,
    private val pendingAiTaskRepository: PendingAiTaskRepository,
    private val selectedDayStore: SelectedDayStore,
    private val premiumSubscriptionManager: PremiumSubscriptionManager,
    private val errorReporter: EditorSupport,
    private val navigator: Navigator = Navigator {},
) : ViewModel() {

    // A null taskId means there is no stored task to load. In COPY mode it names the source task,
    // while the editor gets a fresh id.
    val taskId: String? = savedStateHandle["taskId"]
    // A missing argument means CREATE. A string that is not an EditorStatus constant makes valueOf
    // throw IllegalArgumentException while the view model is being built.
    val editorStatus: EditorStatus = (savedStateHandle.get<String?>("editorStatusParam"))
        ?.let { EditorStatus.valueOf(it) } ?: EditorStatus.CREATE
    // Only its presence matters: any non-null value makes init show the pending AI task, and this
    // takes priority over taskId.
    private val loadPendingAiTask: String? = savedStateHandle["loadPendingAiTask"]
    private val selectedDayParam: String? = savedStateHandle["selectedDayParam"]
    // A missing selected-day argument reads as an empty string. showCreateTask checks for that
    // before it parses the day.
    private val selectedDayLazy = lazy { selectedDayParam ?: "" }

    // uiState stays Loading until the first coroutine in init replaces it. Effects sit in a
    // StateFlow, so the last effect stays until another replaces it, for example the reset to None
    // on Cancel.
    val uiState = MutableStateFlow<EditorUiState>(EditorUiState.Loading())
    val effect = MutableStateFlow<EditorEffect>(EditorEffect.None)

    // A null list becomes empty, null entries are dropped and duplicates are removed by equality.
    // Upstream collection stops five seconds after the last subscriber leaves, and the initial
    // value is an empty list.
    val editorTaskFlow = settingsRepository.editorTasks
        .map { tasks -> tasks.orEmpty() }
        .map { tasks -> tasks.filterNotNull() }
        .map { tasks -> tasks.distinct() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // The catch sits after orEmpty, so an upstream error becomes a single empty-list emission and
    // then the flow ends. Unlike editorTaskFlow, null entries are not filtered here.
    val dayTaskFlow = settingsRepository.dayTasks
        .map { tasks -> tasks.orEmpty() }
        .catch { emit(emptyList()) }
        .map { tasks -> tasks.distinct() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Two coroutines start here. The first picks the initial screen in priority order: pending AI
    // task, then stored task, otherwise the empty state. The second collects premium status for
    // the view model's lifetime, and each true emission reruns refreshPremiumState, which only
    // acts in the Edit state.
    init {
        viewModelScope.launch {
            // The day is read once and handed to whichever loader runs.
            val day = getSelectedDay()
            when {
                loadPendingAiTask != null -> showPendingAiTask(day)
                taskId != null -> loadTask(taskId, day)
                else -> showEmptyState(day)
            }
        }
        viewModelScope.launch {
            premiumSubscriptionManager.isPremium.collect { isPremium ->
                if (isPremium) refreshPremiumState()
            }
        }
    }

    // The value is fixed after the first read, so every load and save path uses the same day
    // string.
    fun getSelectedDay(): String = selectedDayLazy.value

    private suspend fun showPendingAiTask(day: String) {
        // When the repository holds no pending task, this returns and the screen stays in the
        // Loading state.
        val pendingTask = pendingAiTaskRepository.pendingTask ?: return
        if (pendingTask.isRecurring()) {
            showRecurringTask(pendingTask, pendingTask.id, day)
        } else {
            showTask(pendingTask, pendingTask.id)
        }
        // The pending task is cleared only after it has been put into uiState, so it is shown
        // once.
        pendingAiTaskRepository.pendingTask = null
    }

    private suspend fun loadTask(taskId: String, day: String) {
        // In COPY mode the stored task is still read by the original taskId, but the editor entity
        // carries a new id, so the original record is left as it is.
        val id = if (editorStatus == EditorStatus.COPY) idProvider.newId() else taskId
        // When no task has this id, nothing is shown and uiState stays Loading.
        val task = taskDataSource.getTask(taskId) ?: return
        // Recurring tasks go through showRecurringTask, which projects them onto the selected day.
        if (task.isRecurring()) {
            showRecurringTask(task, id, day)
        } else {
            showTask(task, id)
        }
    }

    // Switches the repeat type of the task being edited. It also records whether the switch can be
    // applied without conflicting with the stored series.
    private suspend fun recurringTypeSelected(option: RecurringType) {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            errorReporter.report(
                IllegalStateException(
                    "EditorViewModel recurringTypeSelected should be in Edit state, but is in ${uiState.value}"
                )
            )
            return
        }
        val task = currentState.task
        // The stored copy is needed to compare the chosen type against the type already saved.
        val savedTask = taskDataSource.getTask(task.id)
        // The change counts as safe when the task has not been stored yet, when the chosen type
        // equals the stored one, or when the choice is Once. A stored repeating task switched to a
        // different repeating type gives false.
        val isRecurringChangeSafe = savedTask == null ||
            option.value == savedTask.recurringType.value ||
            option.value == RecurringType.Once.value
        var subtasks = task.subtasks
        // Subtasks are rebuilt only when the type actually changes. Each copy keeps its id,
        // position, timestamps and initial text and check, and the one argument that changes is
        // whether the new type is Once.
        if (task.recurringType.value != option.value) {
            subtasks = subtasks.map { subtask ->
                SubtaskItem(
                    subtask.id,
                    subtask.position,
                    subtask.createdAt,
                    subtask.completedAt,
                    subtask.updatedAt,
                    subtask.isDeleted,
                    option.value == RecurringType.Once.value,
                    subtask.initialText,
                    subtask.initialChecked,
                ).also { copy ->
                    copy.text = subtask.text
                    // The live text and check state are copied onto the new item as properties
                    // after it is built.
                    copy.isChecked = subtask.isChecked
                }
            }
        }
        // The option's value goes through RecurringType.fromValue to become the task's recurring type.
        val editedTask = task.copy(
            recurringType = RecurringType.fromValue(option.value),
            subtasks = subtasks,
            isRecurringChangeSafe = isRecurringChangeSafe,
        )
        // Every state write rebuilds EditTask with the mode from getTaskMode and onEvent as its
        // callback.
        uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, editedTask) }
    }

    // Removes a subtask from the editor and from storage at the same time.
    private suspend fun removeSubtask(subtask: SubtaskItem) {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            errorReporter.report(
                IllegalStateException("EditorViewModel removeSubtask should be in Edit state, but is in ${uiState.value}")
            )
            return
        }
        val task = currentState.task
        // The delete is written to storage at once, before any save, so it stays in effect even if
        // the editor closes without saving.
        taskDataSource.deleteSubtask(subtask.id)
        // remove drops the first element equal to the given subtask; when none is equal, the list
        // is left unchanged.
        val subtasks = task.subtasks.toMutableList().apply { remove(subtask) }
        val editedTask = task.copy(subtasks = subtasks)
        uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, editedTask) }
    }

    // Unlike most handlers, this one returns silently outside the Edit state.
    private suspend fun saveNewTask() {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            return
        }
        val editorTask = currentState.task
        // The task is stored before its subtasks, and one CREATED subtask event is logged per
        // subtask.
        val task = taskMapper.toTask(editorTask)
        saveTask(task)
        for (subtask in TaskRepository.toSubtasks(editorTask)) {
            taskDataSource.upsertSubtask(subtask)
            analytics.log(SubtaskAnalyticsEvent.CREATED)
        }
        // For a new recurring task, each subtask that is already completed also gets a per-day
        // state on the selected day's occurrence.
        if (editorTask.isRecurring()) {
            for (subtask in editorTask.subtasks) {
                if (subtask.completedAt != null) {
                    saveSubtaskOccurrence(editorTask, subtask)
                }
            }
        }
        // Alerts are stored before the scheduler refresh, so the refresh can see them.
        saveAlerts(task)
        notificationScheduler.refresh()
        val category = editorTask.category
        if (category is CustomCategory) {
            // A custom category is remembered as the last category, which showCreateTask and
            // showEmptyState read for the next task.
            settingsRepository.setLastCategory(category.id)
        }
        pendingAiTaskRepository.onTaskCreated(task)
        analytics.log(TaskAnalyticsEvent.CREATED)
        incrementEngageCounter()
        // The calendar's selected day is moved only when the saved task has a non-blank day. Close
        // carries the day string either way.
        effect.update {
            if (!task.day.isBlank()) {
                selectedDayStore.selectedDay.value = dateTimeProvider.parseDay(task.day)
            }
            EditorEffect.Close(task.day)
        }
    }

    // Decides whether saving an edit first needs the user to choose a recurrence scope.
    private suspend fun showAnswerDialogOrSaveTask() {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            errorReporter.report(
                IllegalStateException(
                    "EditorViewModel showAnswerDialogOrSaveTask should be in Edit state, but is in ${uiState.value}"
                )
            )
            return
        }
        val editorTask = currentState.task
        // When the stored task with the editor's id cannot be found, this returns without saving
        // or closing.
        var task = taskDataSource.getTask(editorTask.id) ?: return
        if (task.isRecurring()) {
            // A recurring task is projected onto the selected day, with its day set to that day,
            // so the comparison uses the occurrence being edited.
            task = task.atDate(getSelectedDay()).copy(day = getSelectedDay())
        }
        // When an answer is needed, the dialog is shown and the answer comes back later through
        // AnswerSelected into updateTaskAndSubtasks. Otherwise the update runs at once with no
        // scope.
        if (taskMapper.needsRecurringAnswer(task, editorTask)) {
            effect.update { EditorEffect.ShowAnswerDialog }
            return
        }
        updateTaskAndSubtasks(null)
    }

    private suspend fun showAsAllDay() {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            errorReporter.report(
                IllegalStateException("EditorViewModel showAsAllDay should be in Edit state, but is in ${uiState.value}")
            )
            return
        }
        val task = currentState.task
        // An existing day count is kept, and a missing one becomes 0.
        val dayCount = task.dayCount ?: 0
        // The alerts are replaced by the factory's all-day set, which drops any alerts edited so
        // far. isDateChanged is cleared as well.
        val alerts = alertFactory.allDayAlerts()
        val editedTask = task.copy(
            dayCount = dayCount,
            isAllDay = true,
            isDateChanged = false,
            alerts = alerts,
        )
        uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, editedTask) }
    }

    private suspend fun showAsTimedTask() {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            errorReporter.report(
                IllegalStateException("EditorViewModel showAsTimedTask should be in Edit state, but is in ${uiState.value}")
            )
            return
        }
        val task = currentState.task
        // Going back to timed also replaces the alerts, with the factory's timed set, and clears
        // the day count to null.
        val alerts = alertFactory.timedAlerts()
        val editedTask = task.copy(
            dayCount = null,
            isAllDay = false,
            isDateChanged = false,
            alerts = alerts,
        )
        uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, editedTask) }
    }

    private suspend fun showCreateTask() {
        // The last used category and the selected day, or null when no day was given, seed the new
        // task.
        val category = parseCategory(settingsRepository.lastCategory.first())
        val selectedDay = if (getSelectedDay().isNotEmpty()) {
            dateTimeProvider.parseDay(getSelectedDay())
        } else {
            null
        }

        val currentState = uiState.value
        // This only works from the Empty state, whose typed name and symbol are carried into a
        // task with a fresh id. The mode is always CreateTask, whatever editorStatus is.
        if (currentState is EditorUiState.Empty) {
            val task = taskMapper.createNewTask(
                idProvider.newId(),
                currentState.taskName,
                currentState.symbol,
                category,
                selectedDay,
                editorStatus,
            )
            uiState.update {
                EditorUiState.EditTask(TaskAction.CreateTask, ::onEvent, task)
            }
        } else {
            errorReporter.report(
                IllegalStateException("EditorViewModel showCreateTask should be in Empty state, but is in ${uiState.value}")
            )
        }
    }

    private suspend fun showEmptyState(day: String) {
        val category = parseCategory(settingsRepository.lastCategory.first())
        // Up to five recent tasks are fetched, and only those of type Normal become suggestions.
        val suggestions = taskDataSource.getRecentTasks(5).first()
            .filter { it.type == TaskType.Normal }
            .map { aiTaskRepository.toSuggestion(it, day, editorStatus) }
            .toMutableList()
        // When fewer than three suggestions remain, the whole default list is appended. Two usable
        // recent tasks, for example, give those two plus every default.
        if (suggestions.size < 3) {
            suggestions.addAll(aiTaskRepository.defaultSuggestions(category, day, editorStatus))
        }
        uiState.update {
            // The empty state's icon comes from the symbols store under a fixed key, or
            // TaskIconData.Default when there is no entry. The name starts empty.
            val symbol = symbolsStore.get("at")
            EditorUiState.Empty(
                TaskAction.Empty,
                ::onEvent,
                suggestions,
                "",
                if (symbol != null) TaskIconData(symbol.code, symbol.label) else TaskIconData.Default,
            )
        }
    }

    private suspend fun suggestionSelected(suggestion: Suggestion) {
        uiState.update {
            // Choosing a suggestion always opens the editor in CreateTask mode, whatever
            // editorStatus is.
            EditorUiState.EditTask(TaskAction.CreateTask, ::onEvent, taskMapper.fromSuggestion(suggestion))
        }
    }

    private suspend fun refreshPremiumState() {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            return
        }
        val task = currentState.task
        // Only a task in the Edit state that is not already premium is passed through
        // addTaskIfAllowedAsync.
        if (task.isPremium) {
            return
        }
        val editedTask = taskMapper.addTaskIfAllowedAsync(task)
        uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, editedTask) }
    }

    // Runs after ConfirmUpdate. It always detaches only the selected occurrence, then runs the
    // same closing steps as updateTaskAndSubtasks.
    private suspend fun updateTaskAndSubtaskAfterConfirmation() {
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            errorReporter.report(
                IllegalStateException(
                    "EditorViewModel updateTaskAndSubtaskAfterConfirmation should be in Edit state, but is in ${uiState.value}"
                )
            )
            return
        }
        val task = currentState.task
        // The edited values become a separate one-off task, and the day's occurrence is marked as
        // detached. The series itself is not rewritten.
        detachOccurrence(task)
        val category = task.category
        if (category is CustomCategory) {
            settingsRepository.setLastCategory(category.id)
        }
        notificationScheduler.refresh()
        analytics.log(TaskAnalyticsEvent.UPDATED)
        incrementEngageCounter()
        effect.update {
            if (!task.day.day.isBlank()) {
                selectedDayStore.selectedDay.value = dateTimeProvider.parseDay(task.day.day)
            }
            EditorEffect.Close(task.day.day)
        }
    }

    // Builds one option per start slot, each a pair of day offset and time. Each option's end is
    // the start plus duration, and both ends are formatted with their day offsets.
    private fun buildTimeOptions(
        duration: Int,
        startTimes: List<Pair<Int, LocalTime>>
    ): List<TimeRangeOption> {
        return startTimes.map { start ->
            val end = plusMinutes(start, duration)
            TimeRangeOption(
                start.second,
                start.first,
                end.second,
                end.first,
                dateTimeProvider.formatTime(start.second, start.first),
                dateTimeProvider.formatTime(end.second, end.first),
                duration,
            )
        }
    }

    fun toggleAlert(alert: AlertItem) {
        val currentState = uiState.value
        // Only the alert whose id matches is replaced. For ordinals 0 and 1 it keeps its id, while
        // ordinal 3 gets a fresh id from idProvider. The enabled flag is flipped in each case.
        if (currentState is EditorUiState.EditTask) {
            val task = currentState.task
            val alerts = task.alerts.mapNotNull { item ->
                if (item.id == alert.id) {
                    // Alert types are matched by their position in the enum; other types are dropped.
                    when (item.type.ordinal) {
                        0, 1 -> if (!item.isEnabled) {
                            alertFactory.enabledAlert(item.id, item.type, item.minutes)
                        } else {
                            alertFactory.disabledAlert(item.id, item.type, item.minutes)
                        }
                        3 -> if (!item.isEnabled) {
                            alertFactory.enabledTimeAlert(idProvider.newId(), item.time)
                        } else {
                            alertFactory.disabledTimeAlert(idProvider.newId(), item.time)
                        }
                        else -> null
                    }
                } else {
                    item
                }
            }
            uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, task.copy(alerts = alerts)) }
        } else {
            errorReporter.report(
                IllegalStateException("EditorViewModel toggleAlert should be in Edit state, but is in ${uiState.value}")
            )
        }
    }

    // Rewrites the series record and its subtasks. All reminders for the task id are deleted and
    // cleared from the scheduler before the current alerts are stored again, so removed alerts do
    // not stay behind.
    suspend fun updateAllOccurrences(editorTask: EditorTaskViewEntity) {
        val task = taskMapper.toTask(editorTask)
        saveTask(task)
        for (subtask in TaskRepository.toSubtasks(editorTask)) {
            taskDataSource.upsertSubtask(subtask)
        }
        taskDataSource.deleteReminders(editorTask.id)
        notificationScheduler.clearTask(editorTask.id)
        saveAlerts(task)
    }

    // Moves the edits for one day out of a series. They go into a new Once task with a fresh id,
    // and its subtasks are reassigned to that id.
    private suspend fun detachOccurrence(editorTask: EditorTaskViewEntity) {
        val task = taskMapper.toTask(editorTask).copy(
            id = idProvider.newId(),
            recurringType = RecurringType.Once,
        )
        saveTask(task)
        for (subtask in TaskRepository.toSubtasks(editorTask)) {
            taskDataSource.upsertSubtask(subtask.copy(taskId = task.id))
        }
        saveAlerts(task)
        // The selected day's occurrence is marked as detached and pointed at the new task. When
        // the day has no stored occurrence yet, one is created from the editor task first.
        val occurrence = taskDataSource.observeOccurrence(editorTask.id, getSelectedDay()).first()
        val detachedOccurrence = if (occurrence != null) {
            occurrence.copy(isDetached = true, detachedTaskId = task.id)
        } else {
            taskMapper.createDayEntry(editorTask, getSelectedDay())
                .copy(isDetached = true, detachedTaskId = task.id)
        }
        saveOccurrence(detachedOccurrence)
    }

    // Turns a series into a single task. The stored series and every one of its occurrences are
    // marked deleted and its reminders removed. The edits are then saved as a new single task with
    // a fresh id.
    suspend fun convertToSingleTask(task: Task, editorTask: EditorTaskViewEntity) {
        val deletedTask = task.copy(isDeleted = true)
        saveTask(deletedTask)
        for (occurrence in taskDataSource.observeOccurrences(editorTask.id).first()) {
            saveOccurrence(occurrence.copy(isDeleted = true))
        }
        taskDataSource.deleteReminders(deletedTask.id)
        notificationScheduler.clearTask(deletedTask.id)
        updateSingleTask(editorTask.copy(id = idProvider.newId()))
    }

    // Turns a single task into a series. The old task is marked deleted and its reminders removed,
    // and the edits are saved as a new series with a fresh id that its subtasks move to.
    private suspend fun convertToRecurringTask(task: Task, editorTask: EditorTaskViewEntity) {
        val deletedTask = task.copy(isDeleted = true)
        saveTask(deletedTask)
        taskDataSource.deleteReminders(deletedTask.id)
        notificationScheduler.clearTask(deletedTask.id)
        val newTask = taskMapper.toTask(editorTask).copy(id = idProvider.newId())
        saveTask(newTask)
        for (subtask in TaskRepository.toSubtasks(editorTask)) {
            taskDataSource.upsertSubtask(subtask.copy(taskId = newTask.id))
        }
        // When the old task was completed, an occurrence on the selected day completed now keeps
        // that completion in the new series.
        if (task.isCompleted()) {
            val occurrence = taskMapper.createTaskDayEntry(newTask, getSelectedDay())
                .copy(completedAt = dateTimeProvider.now(DateTimeZone.UTC))
            saveOccurrence(occurrence)
        }
        saveAlerts(newTask)
    }

    // Writes a subtask's per-day state on the selected day's occurrence, creating the occurrence
    // when it does not exist.
    private suspend fun saveSubtaskOccurrence(editorTask: EditorTaskViewEntity, subtask: SubtaskItem) {
        val occurrence = taskDataSource.observeOccurrence(editorTask.id, getSelectedDay()).first()
        // With no occurrence yet, a new day entry is made, the subtask state is linked to its id
        // and the occurrence is saved.
        if (occurrence == null) {
            val newOccurrence = taskMapper.createDayEntry(editorTask, getSelectedDay())
            taskDataSource.upsertSubtaskOccurrence(taskMapper.createSubtask(subtask, newOccurrence.id))
            saveOccurrence(newOccurrence)
            return
        }
        val subtaskState = occurrence.subtaskStates.find { it.subtaskId == subtask.id }
        // An existing state gets completedAt set to now when the subtask is checked, or null when
        // it is not, and its updatedAt is refreshed. Without one, a new state is created.
        if (subtaskState != null) {
            taskDataSource.upsertSubtaskOccurrence(
                subtaskState.copy(
                    completedAt = if (subtask.isChecked) dateTimeProvider.now(DateTimeZone.UTC) else null,
                    updatedAt = dateTimeProvider.now(DateTimeZone.UTC),
                )
            )
        } else {
            taskDataSource.upsertSubtaskOccurrence(taskMapper.createSubtask(subtask, occurrence.id))
        }
        // The occurrence is saved again, passing through prepareForSave.
        saveOccurrence(occurrence)
    }

    // Applies an edit to a stored task. The scope only matters when the stored task and the edit
    // are both recurring.
    suspend fun updateTaskAndSubtasks(event: RecurrenceScope?) {
        // Cancel only dismisses the dialog by resetting the effect.
        if (event == RecurrenceScope.Cancel) {
            effect.update { EditorEffect.None }
            return
        }
        val currentState = uiState.value
        if (currentState !is EditorUiState.EditTask) {
            errorReporter.report(
                IllegalStateException(
                    "EditorViewModel updateTaskAndSubtasks should be in Edit state, but is in ${uiState.value}"
                )
            )
            return
        }
        val editorTask = currentState.task
        // When no stored task has the editor's id, nothing is written, but the category, refresh,
        // analytics and Close steps below still run.
        var task = taskDataSource.getTask(editorTask.id)
        if (task != null) {
            if (task.isRecurring()) {
                // The stored series is projected onto the selected day with its day replaced, so
                // the day comparison below uses the occurrence being edited.
                task = task.atDate(getSelectedDay()).copy(day = getSelectedDay())
            }
            // If the stored task and the edit both repeat, the chosen scope decides. A repeating
            // task edited to a single one is converted to single, a single task edited to repeat
            // is converted to a series, and otherwise the single task is updated.
            if (task.isRecurring()) {
                if (editorTask.isRecurring()) {
                    when (event) {
                        RecurrenceScope.OnlyThis -> detachOccurrence(editorTask)
                        RecurrenceScope.ThisAndFollowing -> updateFollowingOccurrences(editorTask)
                        RecurrenceScope.All -> updateAllOccurrences(editorTask)
                        else -> {
                            // With no scope chosen, a moved day or a picked date brings up the
                            // warning instead of quietly applying to every occurrence. Any other
                            // edit updates all occurrences.
                            if (task.day != editorTask.day.day || editorTask.isDateChanged) {
                                effect.update { EditorEffect.ShowRecurringWarning }
                                return
                            }
                            updateAllOccurrences(editorTask)
                        }
                    }
                } else {
                    convertToSingleTask(task, editorTask)
                }
            } else if (editorTask.isRecurring()) {
                convertToRecurringTask(task, editorTask)
            } else {
                updateSingleTask(editorTask)
            }
        }
        val category = editorTask.category
        if (category is CustomCategory) {
            settingsRepository.setLastCategory(category.id)
        }
        notificationScheduler.refresh()
        analytics.log(TaskAnalyticsEvent.UPDATED)
        incrementEngageCounter()
        effect.update {
            if (!editorTask.day.day.isBlank()) {
                selectedDayStore.selectedDay.value = dateTimeProvider.parseDay(editorTask.day.day)
            }
            EditorEffect.Close(editorTask.day.day)
        }
    }

    // Splits a series at the selected day. A new series built from the edits starts that day under
    // a fresh id, and the old one is cut short.
    private suspend fun updateFollowingOccurrences(editorTask: EditorTaskViewEntity) {
        val date = dateTimeProvider.parseDay(getSelectedDay())
        // The new start day is built from the selected day string and its formatted forms.
        val startDay = TaskDay(
            date,
            dateTimeProvider.startOfDay(date),
            getSelectedDay(),
            dateTimeProvider.formatFull(date),
            dateTimeProvider.formatMedium(date),
            dateTimeProvider.formatShort(date),
        )
        val newEditorTask = editorTask.copy(id = idProvider.newId(), startDay = startDay)
        val newTask = taskMapper.toTask(newEditorTask)
        saveTask(newTask)
        for (subtask in TaskRepository.toSubtasks(newEditorTask)) {
            taskDataSource.upsertSubtask(subtask)
        }
        saveAlerts(newTask)
        // The previous series ends on the day before the selected day.
        val recurringEndDate = dayKey(date.minusDays(1))
        // The old record is read from the observed flow. Its end is set only when it still exists.
        val oldTask = taskDataSource.observeTask(editorTask.id).first()
        if (oldTask != null) {
            saveTask(oldTask.copy(repeatEnd = recurringEndDate))
        }
        // Occurrences on the selected day or after it are moved to the new series by their taskId.
        // Earlier ones stay with the old series.
        val occurrences = taskDataSource.observeOccurrences(editorTask.id).first().filter {
            it.day == getSelectedDay() || dateTimeProvider.parseDay(it.day).isAfter(date)
        }
        for (occurrence in occurrences) {
            saveOccurrence(occurrence.copy(taskId = newTask.id))
        }
        // Reminders are deleted under the old id only.
        taskDataSource.deleteReminders(editorTask.id)
    }

    // CREATE and any status not listed map to CreateTask.
    fun getTaskMode(): TaskAction = when (editorStatus) {
        EditorStatus.COPY -> TaskAction.CopyTask
        EditorStatus.UPDATE -> TaskAction.UpdateTask
        EditorStatus.ADD -> TaskAction.AddTask
        else -> TaskAction.CreateTask
    }

    // Each event is handled in its own coroutine on viewModelScope, so a slow save does not block
    // later events, and suspending handlers can interleave. Events not listed are ignored.
    fun onEvent(event: EditorIntent) {
        viewModelScope.launch {
            when (event) {
                is EditorIntent.RecurringTypeSelected -> recurringTypeSelected(event.option)
                is EditorIntent.RemoveSubtask -> removeSubtask(event.subtask)
                is EditorIntent.SuggestionSelected -> suggestionSelected(event.suggestion)
                is EditorIntent.AnswerSelected -> updateTaskAndSubtasks(event.answer)
                EditorIntent.CreateTask -> saveNewTask()
                EditorIntent.Save -> showAnswerDialogOrSaveTask()
                EditorIntent.ShowAsAllDay -> showAsAllDay()
                EditorIntent.ShowAsTimedTask -> showAsTimedTask()
                EditorIntent.ShowCreateTask -> showCreateTask()
                EditorIntent.ConfirmUpdate -> updateTaskAndSubtaskAfterConfirmation()
                // The pickers' events reach the same handlers as the view's direct calls.
                is DurationSelectedOnPicker -> durationSelected(event.minutes)
                is DurationChangedAction -> durationSelected(event.minutes)
                is StartTimeSelectedOnPicker -> startTimeSelected(LocalTime(event.hours, event.minutes), event.offset)
                is StartTimeChangedAction -> startTimeSelected(event.time, 0)
                is AllDayChangedAction -> if (event.isAllDay) showAsAllDay() else showAsTimedTask()
                is RepeatTypeChangedAction -> recurringTypeSelected(event.type)
                is EndTimeSelectedOnPicker -> {
                    // An end picked on the picker is turned into a duration measured from the
                    // current start. durationSelected then applies its limit.
                    val task = (uiState.value as? EditorUiState.EditTask)?.task
                    if (task != null) durationSelected(minutesBetween(Pair(task.startDayOffset, task.startTime), Pair(event.offset, LocalTime(event.hours, event.minutes))))
                }
                is TitleChangedAction -> editTask { it.copy(name = PlainText(event.title)) }
                is NotesChangedAction -> editTask { it.copy(notes = NotesViewEntity(event.notes)) }
                is RecurringIntervalSelected -> editTask { it.copy(recurringInterval = event.interval) }
                is RepeatIntervalChangedAction -> editTask { it.copy(recurringInterval = event.interval) }
                is AddOffsetAlert -> editTask { it.copy(alerts = it.alerts + alertFactory.enabledAlert(idProvider.newId(), AlertType.Start, event.time)) }
                is SelectDayDateAction -> editTask { it.copy(day = taskDay(event.millis), isDateChanged = true) }
                is RepeatEndDateChangedAction -> editTask { it.copy(recurringEndDate = taskDay(event.millis)) }
                // The task's reminder flag is its isReminderDetached.
                is ReminderEnabledChangedAction -> editTask { it.copy(isReminderDetached = event.isEnabled) }
                is ColorChangedAction -> editTask {
                    // A color with the custom prefix becomes a CustomCategory whose id is the rest
                    // of the string, so custom:abc gives CustomCategory("abc"). Any other string
                    // becomes a TaskColor.
                    it.copy(color = if (event.color.startsWith("custom:")) CustomCategory(event.color.removePrefix("custom:")) else TaskColor(event.color))
                }
                is RepeatDaysChangedAction -> editTask {
                    // Each weekday's selected flag is set by whether it is in the event's list, so
                    // days not listed are cleared.
                    it.copy(recurringDaysOfWeek = it.recurringDaysOfWeek.map { day -> day.copy(selected = day.weekDay in event.days) })
                }
                // The alert in place of the one with its id, or added at the end.
                is AlertOptionChangedAction -> editTask {
                    val isKnown = it.alerts.any { alert -> alert.id == event.alert.id }
                    it.copy(alerts = if (isKnown) it.alerts.map { alert -> if (alert.id == event.alert.id) event.alert else alert } else it.alerts + event.alert)
                }
                is EnergyLevelChangedAction -> editTask { it.copy(energyMonitor = event.level) }
                is IconChangedAction -> editTask { it.copy(symbol = event.icon) }
                is UpdateIconAction -> editTask { it.copy(symbol = TaskIconData("${event.group}:${event.name}", event.name)) }
                is SubtaskChangedAction -> editTask { it.copy(subtasks = changeSubtask(it.subtasks, event.subtask)) }
                // The task's priority is its type (the mapper's priority).
                is PriorityChangedAction -> editTask { it.copy(type = TaskType.fromValue(event.priority)) }
                is SubtasksReorderedAction -> editTask {
                    // Positions are renumbered from 0 in the order the list arrives.
                    it.copy(subtasks = event.subtasks.mapIndexed { position, subtask -> (subtask as SubtaskItem).changed(position = position) })
                }
                // A sheet without a screen here is only recorded, as the other routes are.
                is SheetOpenedAction -> navigator(event.sheet.name.lowercase())
                // Completion toggles: it is set to the current UTC time when empty and cleared
                // when set.
                ToggleCompletedAction -> editTask {
                    it.copy(completedAt = if (it.completedAt == null) dateTimeProvider.now(DateTimeZone.UTC) else null)
                }
                else -> Unit
            }
        }
    }

    /** Changes the task being edited; nothing happens outside the Edit state. */
    private fun editTask(change: (EditorTaskViewEntity) -> EditorTaskViewEntity) {
        // The change runs inside update, so it applies to the latest state and keeps that state's
        // mode and callback. Unlike the other handlers, it reports nothing outside Edit.
        uiState.update { if (it is EditorUiState.EditTask) it.copy(task = change(it.task)) else it }
    }

    /** The day of [millis] as the editor shows it. */
    private fun taskDay(millis: Long): TaskDay {
        // The millis are read in the default time zone, and dayKey gives the day string used for
        // storage.
        val date = DateTime(millis)
        return TaskDay(
            date,
            dateTimeProvider.startOfDay(date),
            dayKey(date),
            dateTimeProvider.formatFull(date),
            dateTimeProvider.formatMedium(date),
            dateTimeProvider.formatShort(date),
        )
    }

    /**
     * [subtask] in place of the one with its id, or added at the end; its completion follows its
     * check, since the completion time is what is stored.
     */
    private fun changeSubtask(subtasks: List<SubtaskItem>, subtask: SubtaskItem): List<SubtaskItem> {
        // A subtask that is already complete keeps its time, one that is newly checked gets the
        // current UTC time, and an unchecked one gets null.
        val completedAt = if (subtask.isChecked) subtask.completedAt ?: dateTimeProvider.now(DateTimeZone.UTC) else null
        val changed = subtask.changed(completedAt = completedAt)
        return if (subtasks.any { it.id == subtask.id }) subtasks.map { if (it.id == subtask.id) changed else it } else subtasks + changed
    }

    /**
     * The requested end goes through clampEnd with (1, 12:00) as the limit. The duration is then
     * measured back from start to that end, so it can be shorter than minutes. duration keeps the
     * measured minutes, matching the end, like selectedDuration, energyMonitor and the time options: all use the
     * measured value.
     */
    fun durationSelected(minutes: Int) {
        val currentState = uiState.value
        if (currentState is EditorUiState.EditTask) {
            val task = currentState.task
            val startTime = task.startTime
            val latestEnd = Pair(1, LocalTime(12, 0))
            val end = clampEnd(minutes, Pair(task.startDayOffset, task.startTime), latestEnd)
            val startDayOffset = task.startDayOffset
            val duration = minutesBetween(Pair(startDayOffset, startTime), end)
            // Start slots are derived from the measured duration, and the time options are rebuilt
            // for it.
            val timeOptions = buildTimeOptions(duration, toSlots(TimeUtils.startMinutes(duration)))
            val reminder = reminderStore.updateReminder(
                task.reminder,
                startTime,
                startDayOffset,
                task.day.day,
                task.duration,
            )
            val endTime = end.second
            val endDayOffset = end.first

            val editedTask = task.copy(
                endTime = endTime,
                endDayOffset = endDayOffset,
                endTimeText = dateTimeProvider.formatTime(endTime, endDayOffset),
                timeOptions = timeOptions,
                duration = duration,
                selectedDuration = SelectedDuration(duration),
                energyMonitor = EnergyLevel(
                    task.energyMonitor.isEnabled,
                    task.energyMonitor.level,
                    IntensityText.describe(task.energyMonitor.level, duration),
                ),
                reminder = reminder,
            )
            uiState.update {
                EditorUiState.EditTask(getTaskMode(), ::onEvent, editedTask)
            }
        } else {
            errorReporter.report(
                IllegalStateException("EditorViewModel durationSelected should be in Edit state, but is in ${uiState.value}")
            )
        }
    }

    // The counter starts at 0 and stops growing at 10,000. edit from core-ktx applies the change
    // asynchronously by default.
    fun incrementEngageCounter() {
        val count = preferences.getInt("engage_counter", 0)
        if (count < 10_000) {
            preferences.edit { putInt("engage_counter", count + 1) }
        }
    }

    fun removeAlert(alertId: String) {
        val currentState = uiState.value
        if (currentState is EditorUiState.EditTask) {
            val task = currentState.task
            // An unknown id leaves the state as it is, and only the first alert with the id is
            // removed.
            val removedAlert = task.alerts.find { it.id == alertId }
            if (removedAlert != null) {
                val newAlerts = task.alerts.toMutableList().apply { remove(removedAlert) }
                uiState.update {
                    EditorUiState.EditTask(getTaskMode(), ::onEvent, task.copy(alerts = newAlerts))
                }
            }
        } else {
            errorReporter.report(
                IllegalStateException("EditorViewModel removeAlert should be in Edit state, but is in ${uiState.value}")
            )
        }
    }

    suspend fun showRecurringTask(task: Task, id: String, day: String) {
        // Recurring tasks get no suggested start time, and the editor entity is built from the
        // task projected onto the day.
        val editorTask = taskMapper.toEditorTask(task.atDate(day), id, editorStatus, day, null)
        uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, editorTask) }
    }

    suspend fun showTask(task: Task, id: String) {
        // Only in ADD mode does suggestionCalculator propose a start for the selected day that
        // fits the task's duration.
        val startTime = if (editorStatus == EditorStatus.ADD) {
            suggestionCalculator.suggestStartTime(getSelectedDay(), task.duration)
        } else {
            null
        }
        val editorTask = taskMapper.toEditorTask(task, id, editorStatus, getSelectedDay(), startTime)
        uiState.update { EditorUiState.EditTask(getTaskMode(), ::onEvent, editorTask) }
    }

    // Moves the start and keeps the duration, so the end follows the start.
    fun startTimeSelected(time: LocalTime, dayOffset: Int) {
        val currentState = uiState.value
        if (currentState is EditorUiState.EditTask) {
            val start = Pair(dayOffset, time)
            val task = currentState.task
            var end = plusMinutes(start, task.duration)
            var newStart = Pair(dayOffset, time)
            // The end may not pass 11:59 of the next day; the start is moved back instead.
            if (end.first == 1 && end.second.isAfter(LocalTime(11, 59))) {
                end = Pair(1, LocalTime(11, 59))
                newStart = shiftStart(task.duration, end, Pair(-1, LocalTime(12, 0)))
            }
            val startTime = newStart.second
            val startDayOffset = newStart.first
            val reminder = reminderStore.updateReminder(
                task.reminder,
                startTime,
                startDayOffset,
                task.day.day,
                task.duration,
            )
            val endTime = end.second
            val endDayOffset = end.first
            val editedTask = task.copy(
                startTime = startTime,
                startDayOffset = startDayOffset,
                endTime = endTime,
                endDayOffset = endDayOffset,
                startTimeText = dateTimeProvider.formatTime(startTime, startDayOffset),
                endTimeText = dateTimeProvider.formatTime(endTime, endDayOffset),
                reminder = reminder,
            )
            uiState.update {
                EditorUiState.EditTask(getTaskMode(), ::onEvent, editedTask)
            }
        } else {
            errorReporter.report(
                IllegalStateException("EditorViewModel startTimeSelected should be in Edit state, but is in ${uiState.value}")
            )
        }
    }

    // This only inserts or updates. Callers that replace alerts delete the old reminders first.
    suspend fun saveAlerts(task: Task) {
        for (alert in task.alerts) {
            taskDataSource.upsertReminder(alert)
        }
    }

    // Same writes as updateAllOccurrences, but reminders are cleared under the id of the mapped
    // task.
    suspend fun updateSingleTask(editorTask: EditorTaskViewEntity) {
        val task = taskMapper.toTask(editorTask)
        saveTask(task)
        for (subtask in TaskRepository.toSubtasks(editorTask)) {
            taskDataSource.upsertSubtask(subtask)
        }
        taskDataSource.deleteReminders(task.id)
        notificationScheduler.clearTask(task.id)
        saveAlerts(task)
    }

    // Every task write goes through prepareForSave.
    suspend fun saveTask(task: Task) {
        taskDataSource.upsertTask(task.prepareForSave())
    }

    // Every occurrence write likewise goes through prepareForSave.
    private suspend fun saveOccurrence(occurrence: TaskOccurrence) {
        taskDataSource.upsertOccurrence(occurrence.prepareForSave())
    }

    /** The static forms the Java continuation classes call, each with the view model first. */
    companion object {
        /**
         * Each entry only forwards to the member of the same name, so the state checks and effects
         * are the member's.
         */
        @JvmStatic suspend fun showAnswerDialogOrSaveTask(viewModel: EditorViewModel) = viewModel.showAnswerDialogOrSaveTask()
        @JvmStatic suspend fun showCreateTask(viewModel: EditorViewModel) = viewModel.showCreateTask()
        @JvmStatic suspend fun removeSubtask(viewModel: EditorViewModel, subtask: SubtaskItem) = viewModel.removeSubtask(subtask)
        @JvmStatic suspend fun showEmptyState(viewModel: EditorViewModel, day: String) = viewModel.showEmptyState(day)
        @JvmStatic suspend fun suggestionSelected(viewModel: EditorViewModel, suggestion: Suggestion) = viewModel.suggestionSelected(suggestion)
        @JvmStatic suspend fun loadTask(viewModel: EditorViewModel, taskId: String, day: String) = viewModel.loadTask(taskId, day)
        @JvmStatic suspend fun showPendingAiTask(viewModel: EditorViewModel, day: String) = viewModel.showPendingAiTask(day)
        @JvmStatic suspend fun showAsTimedTask(viewModel: EditorViewModel) = viewModel.showAsTimedTask()
        @JvmStatic suspend fun saveNewTask(viewModel: EditorViewModel) = viewModel.saveNewTask()
        @JvmStatic suspend fun recurringTypeSelected(viewModel: EditorViewModel, option: RecurringType) = viewModel.recurringTypeSelected(option)
        @JvmStatic suspend fun showAsAllDay(viewModel: EditorViewModel) = viewModel.showAsAllDay()
        @JvmStatic suspend fun refreshPremiumState(viewModel: EditorViewModel) = viewModel.refreshPremiumState()
    }
}
