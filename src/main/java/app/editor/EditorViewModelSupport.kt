package app.editor

import app.analytics.Analytics
import app.data.TaskDataSource
import app.editorui.AlertItem
import app.id.IdProvider
import app.premium.PremiumSubscriptionManager
import app.sync.RemoteSync
import app.tasks.model.Subtask
import app.tasks.model.SubtaskOccurrence
import app.tasks.model.Task
import app.tasks.model.TaskOccurrence
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The editor view model's names for its collaborators' members (NAMES.md D10, E5, H).

fun IdProvider.generateId(): String = newId()

fun Analytics.track(event: Enum<*>) {
    android.util.Log.i("Analytics", event.name)
}

fun RemoteSync.cancelNotifications(taskId: String) = clearTask(taskId)

val PremiumSubscriptionManager.isPremium: Flow<Boolean> get() = state.map { it.isPremium }

suspend fun TaskDataSource.saveTask(task: Task) = upsertTask(task)

suspend fun TaskDataSource.saveOccurrence(occurrence: TaskOccurrence) = upsertOccurrence(occurrence)

fun TaskDataSource.getOccurrence(taskId: String, day: String): Flow<TaskOccurrence?> = observeOccurrence(taskId, day)

fun TaskDataSource.getOccurrences(taskId: String): Flow<List<TaskOccurrence>> = observeOccurrences(taskId)

suspend fun TaskDataSource.deleteAlerts(taskId: String) = deleteReminders(taskId)

suspend fun TaskDataSource.saveAlert(alert: AlertItem) = upsertReminder(alert)

suspend fun TaskDataSource.saveSubtask(subtask: Subtask) = upsertSubtask(subtask)

suspend fun TaskDataSource.saveSubtaskState(state: SubtaskOccurrence) = upsertSubtaskOccurrence(state)

val EditorTaskViewEntity.category get() = color

val EditorTaskViewEntity.reminder get() = localTimeBundle

val EditorTaskViewEntity.dayCount get() = orderIndex

fun EditorTaskViewEntity.isRecurring(): Boolean = isRecurring
