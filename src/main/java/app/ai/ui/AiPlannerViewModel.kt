/*
 * Backs an AI planner chat screen. It keeps the chat, dialog and input-bar state as flows, and
 * turns accepted AI suggestions into writes to the task store. Screen events enter through
 * onEvent: a submitted prompt cancels any running load and starts a new one, and accepting a
 * suggestion goes through acceptAll or acceptSuggestion into the create, update, delete or archive
 * routines. When a change to a recurring task needs a scope and none is given, the code only sets
 * a dialog state and returns without writing, so the screen must call again with a scope. Each
 * completed write ends with updateSuggestionStatus, which marks the suggestion accepted and moves
 * the selection to the next pending one.
 */
package app.ai.ui

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ai.AiManager
import app.ai.AiMessage
import app.ai.MessageContent
import app.ai.MessageKind
import app.ai.PlannerChatEntry
import app.ai.SuggestionAction
import app.ai.SuggestionStatus
import app.ai.mapper.ChatGptTaskMapper
import app.ai.model.AiTask
import app.ai.pending.PendingAiTaskRepository
import app.analytics.Analytics
import app.data.TaskDataSource
import app.debug.DebugMetaSource
import app.id.IdProvider
import app.logging.ErrorLogger
import app.network.ConnectionMonitor
import app.premium.PremiumState
import app.premium.PremiumSubscriptionManager
import app.settings.SettingsRepository
import app.sync.RemoteSync
import app.editor.TaskRepository
import app.model.RecurringType
import app.tasks.model.RecurrenceScope
import app.tasks.model.Subtask
import app.tasks.model.SubtaskOccurrence
import app.tasks.model.Task
import app.tasks.model.TaskOccurrence
import app.tasks.model.atDate
import app.time.DateTimeProvider
import app.shared.parseDay
import app.timeline.TimelineNavigationEventHolder
import aiplanner.AiResponseFeedback
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import metadata.EntityMetadata
import org.joda.time.DateTimeZone
import util.TimeUtils

class AiPlannerViewModel(
    internal val aiManager: AiManager,
    internal val preferences: SettingsRepository,
    private val debugMetaProvider: DebugMetaSource,
    private val taskRepository: TaskDataSource,
    private val taskMapper: TaskRepository,
    private val remoteSync: RemoteSync,
    internal val dateTimeProvider: DateTimeProvider,
    internal val pendingAiTaskRepository: PendingAiTaskRepository,
    internal val idProvider: IdProvider,
    private val chatGptTaskMapper: ChatGptTaskMapper,
    internal val timelineNavigationEventHolder: TimelineNavigationEventHolder,
    internal val analytics: Analytics,
    internal val errorLogger: ErrorLogger,
    premiumSubscriptionManager: PremiumSubscriptionManager,
    connectionMonitor: ConnectionMonitor,
) : ViewModel() {
    /**
     * Holds the coroutine that loads a prompt's response. A new SubmitPrompt cancels and replaces
     * it, and clearState cancels it, so at most one load started here stays active.
     */
    var job: Job? = null

    /**
     * Reports a loading state until the subscription manager emits. WhileSubscribed(5000) keeps
     * the upstream alive for five seconds after the last collector leaves, so a brief
     * configuration change does not restart it.
     */
    val premiumState: StateFlow<PremiumState> = premiumSubscriptionManager.state
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PremiumState(isLoading = true))

    internal val _uiState: MutableStateFlow<UiState> = MutableStateFlow(LoadingState)
    val uiStateFlow: StateFlow<UiState> = _uiState

    internal val _dialogState: MutableStateFlow<RecurrenceDialog> = MutableStateFlow(RecurrenceDialog.None)
    val dialogStateFlow: StateFlow<RecurrenceDialog> = _dialogState

    internal val _inputState: MutableStateFlow<InputViewUiState> =
        MutableStateFlow(InputViewUiState())

    /**
     * Whatever reduceInput returns, the input bar is forced disabled whenever the screen is not in
     * LoadedState, for example while loading.
     */
    val inputFlow: StateFlow<InputViewUiState> =
        combine(_inputState, uiStateFlow) { input, uiState ->
            reduceInput(input, uiState).copy(isInputEnabled = uiState is LoadedState)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), InputViewUiState())

    val settingsState: StateFlow<AiPlannerSettings> = preferences.aiPlannerSettings()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), AiPlannerSettings.Default)

    /**
     * Starts as null rather than an empty list, so collectors can tell "not yet read" apart from
     * "no pending tasks".
     */
    val tasksState = pendingAiTaskRepository.pendingTasks
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Defaults to true before the first connection reading, so the screen does not flash an
     * offline state at start.
     */
    val isOnline: StateFlow<Boolean> = connectionMonitor.observeConnection()
        .distinctUntilChanged()
        .map { it.isConnected }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    /**
     * Accepts every suggestion still PENDING. With no scope, it first checks whether any of them
     * needs a scope choice; if so, it only opens the bulk dialog with that count and accepts none,
     * and the dialog is expected to call back with a scope. Otherwise each suggestion uses its own
     * selected scope. With a scope, that one scope is applied to all of them.
     */
    suspend fun acceptAll(scope: RecurrenceScope?) {
        if (_uiState.value !is LoadedState) {
            return
        }
        val data = _uiState.value as LoadedState
        val pending = data.aiResponses
            .filterIsInstance<PendingTaskOutcome>()
            .filter { it.task.info.status == SuggestionStatus.PENDING }
        // For example, with three pending items where one edits a recurring task's title and none
        // has a scope, needingScope has size 1 and nothing is written.
        if (scope == null) {
            val needingScope = pending.filter {
                val suggestion = it.task.info
                val original = suggestion.originalTask
                if (original != null) {
                    requiresScopeSelection(suggestion.task, original, suggestion.selectedScope.value)
                } else {
                    false
                }
            }
            if (needingScope.isNotEmpty()) {
                _dialogState.update { ShowUpdateAllTasksDialog(needingScope.size) }
                return
            }
            // Forcing OnlyThis here keeps acceptSuggestion's DELETE branch from opening its own
            // dialog for each item.
            for (message in pending) {
                val suggestion = message.task.info
                val original = suggestion.originalTask
                // a deletion or archiving without a chosen scope only affects this occurrence
                if (original != null && !original.isDeleted && suggestion.task.isDeleted &&
                    suggestion.selectedScope.value == null
                ) {
                    acceptSuggestion(suggestion, RecurrenceScope.OnlyThis)
                } else if (original != null && !original.isArchived && suggestion.task.isArchived &&
                    suggestion.selectedScope.value == null
                ) {
                    acceptSuggestion(suggestion, RecurrenceScope.OnlyThis)
                } else {
                    acceptSuggestion(suggestion, suggestion.selectedScope.value)
                }
            }
            return
        }
        for (message in pending) {
            acceptSuggestion(message.task.info, scope)
        }
    }

    fun setImageUri(uri: Uri?) {
        _inputState.update { it.copy(selectedImageUri = uri) }
    }

    /**
     * Returns true only when both tasks recur, something relevant differs, and no scope is given
     * yet. If nothing differs, or either task is one-off, it returns false even with a null scope.
     * Duration and start time are compared only when neither task is all-day. Start time is
     * compared through timeFromHours, so values that map to the same time count as equal. Example:
     * both recurring, same fields, no subtasks on either side, null scope gives false; change only
     * the title and it gives true.
     */
    fun requiresScopeSelection(task: Task, original: Task, scope: RecurrenceScope?): Boolean {
        if (!original.isRecurring() || !task.isRecurring()) {
            return false
        }
        val originalAllDay = original.isAllDay
        val allDay = task.isAllDay
        if ((allDay || originalAllDay || task.duration == original.duration) &&
            (allDay || originalAllDay || TimeUtils.timeFromHours(task.startTime) == TimeUtils.timeFromHours(original.startTime)) &&
            task.title == original.title &&
            task.icon == original.icon &&
            task.color == original.color &&
            task.repeatDays == original.repeatDays &&
            allDay == originalAllDay &&
            task.notes == original.notes &&
            task.isReminderDetached == original.isReminderDetached &&
            task.repeatInterval == original.repeatInterval
        ) {
            val subtasks = task.subtasks
            val originalSubtasks = original.subtasks
            // With no subtasks on either side there is nothing left to compare, so the tasks count
            // as unchanged.
            if (subtasks.isEmpty() && originalSubtasks.isEmpty()) {
                return false
            }
            // Only subtasks present in the new task are checked. One with no match by id, a
            // flipped completion or a new title counts as a change; a subtask that exists only in
            // the original is not looked at.
            val changed = subtasks.map { subtask ->
                val match = originalSubtasks.firstOrNull { subtask.id == it.id }
                match == null || subtask.isCompleted != match.isCompleted || subtask.title != match.title
            }
            if (!changed.any { it }) {
                return false
            }
        }
        return scope == null
    }

    /**
     * LoadingChatItem maps to null, so callers are expected to drop it. The other plain items
     * become messages that differ only in kind: INFO for user text, REASONING for a cancellation,
     * ERROR for errors. In each, the same text fills both the content and the last argument.
     */
    fun toChatEntry(message: ChatItem): PlannerChatEntry? = when (message) {
        is PendingTaskOutcome -> PlannerChatEntry.Suggestion(message.id, message.task.info)
        is UserMessageItem -> PlannerChatEntry.Message(
            AiMessage(message.id, MessageContent(message.message, MessageKind.INFO), message.message)
        )
        is CancelledOutcome -> PlannerChatEntry.Message(
            AiMessage(message.id, MessageContent(message.message, MessageKind.REASONING), message.message)
        )
        is ErrorChatItem -> PlannerChatEntry.Message(
            AiMessage(message.id, MessageContent(message.message, MessageKind.ERROR), message.message)
        )
        is LoadingChatItem -> null
    }

    /**
     * Builds an unsaved occurrence for the task's day with a fresh id, copying sortOrder and
     * completedAt from the task. createdAt and updatedAt come from two separate UTC clock reads.
     * Callers add fields with copy and save it themselves.
     */
    fun newOccurrence(task: Task): TaskOccurrence {
        val id = idProvider.newId()
        val taskId = task.id
        val zone = DateTimeZone.UTC
        val createdAt = dateTimeProvider.now(zone)
        val updatedAt = dateTimeProvider.now(zone)
        return TaskOccurrence(
            id,
            createdAt,
            updatedAt,
            "",
            "",
            false,
            taskId,
            task.day,
            task.sortOrder,
            false,
            null,
            task.completedAt,
            emptyList(),
            EntityMetadata(),
        )
    }

    /**
     * Reads the current stored task from the first emission of its flow rather than trusting the
     * passed copy. It marks that task deleted as of the given date and drops its reminders and
     * remote state. Existing occurrences are marked deleted even when no stored task was found.
     */
    suspend fun deleteAll(task: Task, date: String) {
        val stored = taskRepository.observeTask(task.id).first()
        if (stored != null) {
            val deleted = stored.atDate(date).copy(isDeleted = true)
            saveTask(deleted)
            taskRepository.deleteReminders(deleted.id)
            remoteSync.clearTask(deleted.id)
        }
        for (occurrence in taskRepository.observeOccurrences(task.id).first()) {
            saveOccurrence(occurrence.copy(isDeleted = true))
        }
    }

    /**
     * Hides a single day by marking its occurrence detached. If none exists for that date, one is
     * built from the task first. The series itself is not changed.
     */
    suspend fun deleteOnlyThis(task: Task, date: String) {
        val occurrence = taskRepository.observeOccurrence(task.id, date).first()
        if (occurrence == null) {
            saveOccurrence(taskMapper.createTaskDayEntry(task, date).copy(isDetached = true))
        } else {
            saveOccurrence(occurrence.copy(isDetached = true))
        }
    }

    /**
     * Returns without doing anything when the task is not stored, so a stale suggestion deletes
     * nothing.
     */
    suspend fun deleteTask(task: Task) {
        val stored = taskRepository.getTask(task.id) ?: return
        val deleted = stored.copy(isDeleted = true)
        saveTask(deleted)
        taskRepository.deleteReminders(deleted.id)
        remoteSync.clearTask(deleted.id)
    }

    /**
     * Ends the series the day before the given date and deletes occurrences on or after it.
     * Example: for day D, repeatEnd becomes the day key of D minus one, occurrences dated D or
     * later are marked deleted, and earlier ones remain.
     */
    suspend fun deleteThisAndFollowing(task: Task, date: String) {
        val time = dateTimeProvider.parseDay(date)
        val stored = taskRepository.observeTask(task.id).first()
        if (stored != null) {
            val ended = stored.atDate(date).copy(repeatEnd = TimeUtils.dayKey(time.minusDays(1)))
            saveTask(ended)
            taskRepository.deleteReminders(ended.id)
            remoteSync.clearTask(ended.id)
        }
        val occurrences = taskRepository.observeOccurrences(task.id).first()
            .filter { it.day == date || dateTimeProvider.parseDay(it.day).isAfter(time) }
        for (occurrence in occurrences) {
            saveOccurrence(occurrence.copy(isDeleted = true))
        }
    }

    /**
     * CREATE is written and marked accepted at once. UPDATE without an original task does nothing,
     * so the suggestion stays pending. DELETE checks isArchived before isDeleted, so a task
     * flagged both takes the archive route. A DELETE whose task is neither archived nor deleted
     * changes nothing. Any null scope here that needs a choice shows a dialog and returns without
     * writing.
     */
    suspend fun acceptSuggestion(suggestion: AiTask, scope: RecurrenceScope?) {
        when (suggestion.action) {
            SuggestionAction.CREATE -> {
                createTask(suggestion)
                updateSuggestionStatus(suggestion.id, SuggestionStatus.ACCEPTED)
            }
            SuggestionAction.UPDATE -> {
                val task = suggestion.task
                val original = suggestion.originalTask
                if (original != null) {
                    if (requiresScopeSelection(task, original, scope)) {
                        _dialogState.update { RecurrenceDialog.Edit }
                        return
                    }
                    applyUpdate(suggestion, scope)
                }
            }
            SuggestionAction.DELETE -> {
                val task = suggestion.task
                val original = suggestion.originalTask
                val isDeletion = original != null && task.isDeleted
                if (original != null && task.isArchived) {
                    if (scope == null) {
                        _dialogState.update { RecurrenceDialog.Archive }
                    } else {
                        archiveTask(task, suggestion.id)
                    }
                } else if (isDeletion) {
                    if (scope == null) {
                        _dialogState.update { RecurrenceDialog.Delete }
                    } else {
                        deleteWithScope(task, scope, task.day, suggestion.id)
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * A non-recurring task is deleted whole, whatever the scope. A recurring task with a scope
     * outside the three handled cases writes nothing but is still marked accepted. suggestionId
     * defaults to the task id for callers outside the suggestion path.
     */
    suspend fun deleteWithScope(task: Task, scope: RecurrenceScope, date: String, suggestionId: String = task.id) {
        if (task.isRecurring()) {
            when (scope) {
                RecurrenceScope.OnlyThis -> deleteOnlyThis(task, date)
                RecurrenceScope.ThisAndFollowing -> deleteThisAndFollowing(task, date)
                RecurrenceScope.All -> deleteAll(task, date)
                else -> Unit
            }
        } else {
            deleteTask(task)
        }
        updateSuggestionStatus(suggestionId, SuggestionStatus.ACCEPTED)
    }

    /**
     * The scope is not used here: the whole stored task is archived. A task that is no longer
     * stored still has its suggestion marked accepted, so it leaves the pending list.
     */
    suspend fun archiveTask(task: Task, suggestionId: String = task.id) {
        val stored = taskRepository.getTask(task.id)
        if (stored == null) {
            updateSuggestionStatus(suggestionId, SuggestionStatus.ACCEPTED)
            return
        }
        val archived = stored.copy(isArchived = true)
        saveTask(archived)
        taskRepository.deleteReminders(archived.id)
        remoteSync.clearTask(archived.id)
        updateSuggestionStatus(suggestionId, SuggestionStatus.ACCEPTED)
    }

    /**
     * The status change matches on the suggestion's info id, but selection uses the chat item id.
     * Example: with pending items A (selected) and B, accepting A leaves B as the first pending
     * item whose id differs from the selection, so B becomes selected. If no other pending item
     * exists, the selection becomes null.
     */
    fun updateSuggestionStatus(id: String, status: SuggestionStatus) {
        _uiState.update { state ->
            if (state is LoadedState) {
                state.copy(
                    aiResponses = state.aiResponses.map { message ->
                        if (message is PendingTaskOutcome && message.task.info.id == id) {
                            val item = message.task
                            message.copy(task = item.copy(info = item.info.copy(status = status)))
                        } else {
                            message
                        }
                    }
                )
            } else {
                state
            }
        }
        // move the selection to the next pending suggestion
        _uiState.update { state ->
            if (state is LoadedState) {
                val next = state.aiResponses
                    .filterIsInstance<PendingTaskOutcome>()
                    .filter { it.task.info.status == SuggestionStatus.PENDING }
                    .firstOrNull { it.id != state.selectedTaskId }
                state.copy(selectedTaskId = next?.id)
            } else {
                state
            }
        }
    }

    /**
     * The task is saved before its subtasks and reminders. For a recurring task, subtasks already
     * completed are recorded as per-day state on the occurrence for task.day, through
     * completeSubtaskOccurrence.
     */
    suspend fun createTask(suggestion: AiTask) {
        saveTask(suggestion.task)
        for (subtask in suggestion.task.subtasks) {
            taskRepository.upsertSubtask(subtask)
        }
        if (suggestion.task.isRecurring()) {
            for (subtask in suggestion.task.subtasks) {
                if (subtask.completedAt != null) {
                    completeSubtaskOccurrence(suggestion.task, subtask)
                }
            }
        }
        saveReminders(suggestion.task)
        remoteSync.refresh()
    }

    /**
     * Stops any running prompt load and empties the chat, but keeps the rest of LoadedState,
     * including the selection. Any other state is left as it is.
     */
    fun clearState() {
        job?.cancel()
        _uiState.update {
            when (it) {
                is LoadedState -> it.copy(aiResponses = emptyList())
                else -> it
            }
        }
    }

    suspend fun saveReminders(task: Task) {
        for (reminder in task.alerts) {
            taskRepository.upsertReminder(reminder)
        }
    }

    /**
     * Reminders are replaced by deleting all of the task's reminders and then re-adding
     * task.alerts. Reversing that order would delete the ones just written.
     */
    suspend fun updateTask(task: Task) {
        saveTask(task)
        for (subtask in task.subtasks) {
            taskRepository.upsertSubtask(subtask)
        }
        taskRepository.deleteReminders(task.id)
        remoteSync.clearTask(task.id)
        saveReminders(task)
    }

    suspend fun saveTask(task: Task) {
        taskRepository.upsertTask(task.prepareForSave())
    }

    suspend fun saveOccurrence(occurrence: TaskOccurrence) {
        taskRepository.upsertOccurrence(occurrence.prepareForSave())
    }

    /**
     * Performs the same writes, in the same order, as updateTask, applied to the series record so
     * every occurrence shows the change.
     */
    suspend fun updateAllOccurrences(task: Task) {
        saveTask(task)
        for (subtask in task.subtasks) {
            taskRepository.upsertSubtask(subtask)
        }
        taskRepository.deleteReminders(task.id)
        remoteSync.clearTask(task.id)
        saveReminders(task)
    }

    /**
     * Splits one day off a series: the edited task is saved as a new one-off task with a fresh id,
     * and its subtasks and reminders are attached to it. The series occurrence for that day is
     * then marked detached and pointed at the copy, creating that occurrence if it was missing.
     */
    suspend fun updateOnlyThis(task: Task) {
        val detached = task.copy(id = idProvider.newId(), recurringType = RecurringType.Once)
        saveTask(detached)
        for (subtask in task.subtasks) {
            taskRepository.upsertSubtask(subtask.copy(taskId = detached.id))
        }
        saveReminders(detached)
        val occurrence = taskRepository.observeOccurrence(task.id, task.day).first()
        val updated = if (occurrence != null) {
            occurrence.copy(isDetached = true, detachedTaskId = detached.id)
        } else {
            newOccurrence(task).copy(isDetached = true, detachedTaskId = detached.id)
        }
        saveOccurrence(updated)
    }

    /**
     * Retires the whole original series and its occurrences, then stores the edited task as a new
     * task with a fresh id through updateTask.
     */
    suspend fun replaceRecurringTask(original: Task, task: Task) {
        val deleted = original.copy(isDeleted = true)
        saveTask(deleted)
        for (occurrence in taskRepository.observeOccurrences(original.id).first()) {
            saveOccurrence(occurrence.copy(isDeleted = true))
        }
        taskRepository.deleteReminders(deleted.id)
        remoteSync.clearTask(deleted.id)
        updateTask(task.copy(id = idProvider.newId()))
    }

    /**
     * Replaces a one-off task with a new recurring task under a fresh id. If the original was
     * completed, that completion is kept as a completed occurrence on the new series' day instead
     * of on the series itself.
     */
    suspend fun convertToRecurring(original: Task, task: Task) {
        val deleted = original.copy(isDeleted = true)
        saveTask(deleted)
        taskRepository.deleteReminders(deleted.id)
        remoteSync.clearTask(deleted.id)
        val recurring = task.copy(id = idProvider.newId())
        saveTask(recurring)
        for (subtask in task.subtasks) {
            taskRepository.upsertSubtask(subtask.copy(taskId = recurring.id))
        }
        if (original.isCompleted()) {
            saveOccurrence(
                newOccurrence(recurring).copy(completedAt = dateTimeProvider.now(DateTimeZone.UTC))
            )
        }
        saveReminders(recurring)
    }

    /**
     * Records a subtask's completion for the task's day. If no occurrence exists, one is created
     * along with the subtask state. If the occurrence already has state for this subtask, that
     * state's completion time is set to now, or cleared. Otherwise new state is added. The
     * occurrence is saved in every case.
     */
    suspend fun completeSubtaskOccurrence(task: Task, subtask: Subtask) {
        val occurrence = taskRepository.observeOccurrence(task.id, task.day).first()
        if (occurrence == null) {
            val created = newOccurrence(task)
            taskRepository.upsertSubtaskOccurrence(
                SubtaskOccurrence(
                    idProvider.newId(),
                    subtask.id,
                    created.id,
                    subtask.completedAt,
                    subtask.createdAt,
                    dateTimeProvider.now(DateTimeZone.UTC),
                    subtask.isDeleted,
                )
            )
            saveOccurrence(created)
            return
        }
        val existing = occurrence.subtaskStates.firstOrNull { it.subtaskId == subtask.id }
        if (existing != null) {
            taskRepository.upsertSubtaskOccurrence(
                existing.copy(
                    completedAt = if (subtask.completedAt != null) dateTimeProvider.now(DateTimeZone.UTC) else null,
                    updatedAt = dateTimeProvider.now(DateTimeZone.UTC),
                )
            )
        } else {
            taskRepository.upsertSubtaskOccurrence(
                SubtaskOccurrence(
                    idProvider.newId(),
                    subtask.id,
                    occurrence.id,
                    subtask.completedAt,
                    subtask.createdAt,
                    dateTimeProvider.now(DateTimeZone.UTC),
                    subtask.isDeleted,
                )
            )
        }
        saveOccurrence(occurrence)
    }

    /**
     * Decides how an edit is written. Recurring to recurring uses the given scope; with no scope,
     * a moved day updates only this day and an unchanged day updates all. Recurring to one-off
     * first does that same day check, then replaceRecurringTask retires the series. One-off to
     * recurring converts the task. Anything else, including a missing original, is a plain update.
     * Each path ends with a remote refresh and the suggestion marked accepted.
     */
    suspend fun applyUpdate(suggestion: AiTask, scope: RecurrenceScope?) {
        val original = suggestion.originalTask
        val task = suggestion.task
        if (original != null && original.isRecurring()) {
            if (task.isRecurring()) {
                when (scope) {
                    RecurrenceScope.OnlyThis -> updateOnlyThis(task)
                    RecurrenceScope.ThisAndFollowing -> updateThisAndFollowing(task)
                    RecurrenceScope.All -> updateAllOccurrences(task)
                    else -> if (original.day != task.day) {
                        updateOnlyThis(task)
                    } else {
                        updateAllOccurrences(task)
                    }
                }
            } else {
                if (original.day != task.day) {
                    updateOnlyThis(task)
                } else {
                    updateAllOccurrences(task)
                }
                replaceRecurringTask(original, task)
            }
        } else if (task.isRecurring() && original != null) {
            convertToRecurring(original, task)
        } else {
            updateTask(task)
        }
        remoteSync.refresh()
        updateSuggestionStatus(suggestion.id, SuggestionStatus.ACCEPTED)
    }

    /**
     * Starts a new series at task.day under a fresh id, with copies of the subtasks and reminders.
     * The stored series is ended the day before, and occurrences on or after that day are moved to
     * the new series by changing their taskId. Reminders are removed only for the old id, so the
     * new series keeps the ones just saved.
     */
    suspend fun updateThisAndFollowing(task: Task) {
        val time = dateTimeProvider.parseDay(task.day)
        val split = task.copy(id = idProvider.newId(), date = task.day)
        saveTask(split)
        for (subtask in task.subtasks) {
            taskRepository.upsertSubtask(subtask.copy(taskId = split.id))
        }
        saveReminders(split)
        // the original series ends the day before the split
        val repeatEnd = TimeUtils.dayKey(time.minusDays(1))
        val stored = taskRepository.observeTask(task.id).first()
        if (stored != null) {
            saveTask(stored.atDate(task.day).copy(repeatEnd = repeatEnd))
        }
        val occurrences = taskRepository.observeOccurrences(task.id).first()
            .filter { it.day == task.day || dateTimeProvider.parseDay(it.day).isAfter(time) }
        for (occurrence in occurrences) {
            saveOccurrence(occurrence.copy(taskId = split.id))
        }
        taskRepository.deleteReminders(task.id)
    }

    /** Folds the screen state into the input bar's state. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun reduceInput(input: InputViewUiState, uiState: UiState): InputViewUiState =
        (UiStateReducer(this, null) as suspend (InputViewUiState, UiState) -> InputViewUiState)(input, uiState)

    /** Gives the camera a new file to write to; the screen launches it on LaunchCameraWithUri. */
    fun captureImage() {
        _dialogState.update { LaunchCameraWithUri(errorLogger.newImageUri(idProvider.newId())) }
    }

    /** Reschedules the task's reminders. */
    suspend fun syncSchedule(task: Task) {
        remoteSync.clearTask(task.id)
        remoteSync.refresh()
    }

    fun submitFeedback(response: AiResponseFeedback) {
        aiManager.sendFeedback(response)
    }

    /**
     * Only records the task id and day in the holder; no navigation happens in this method.
     */
    fun applyTaskTimeline(task: Task, day: String) {
        timelineNavigationEventHolder.save(task.id, day)
    }

    /** The screen's events: planner events go to [PlannerEventHandler], field events to the input. */
    fun onEvent(event: Any) {
        // Planner events and AcceptAll each run in their own viewModelScope coroutine, so several
        // can overlap. Field events update the input state synchronously. Any other event type is
        // ignored.
        when (event) {
            is PlannerEvent -> viewModelScope.launch { PlannerEventHandler(event, this@AiPlannerViewModel).handle() }
            is PromptChanged -> _inputState.update { it.copy(prompt = event.prompt) }
            is PrefillExample -> _inputState.update { it.copy(prompt = event.example.prompt) }
            is IsFocused -> _inputState.update { it.copy(isFocused = event.isFocused) }
            is IsCollapsed -> _inputState.update { it.copy(isCollapsed = event.isCollapsed) }
            is AcceptAll -> viewModelScope.launch { acceptAll(event.scope) }
            is DismissModalSheet -> _dialogState.update { RecurrenceDialog.None }
            is SubmitPrompt -> {
                // Cancelling first keeps a slower earlier load from adding responses after the new
                // prompt. The selected image is read from the input state at the moment of
                // submission.
                job?.cancel()
                val loader = PromptSessionLoader(this, _inputState.value.selectedImageUri, event.prompt, event.permissionDialogState)
                job = viewModelScope.launch { with(loader) { load() } }
            }
        }
    }
}
