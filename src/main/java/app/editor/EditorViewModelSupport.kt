package app.editor

import app.analytics.Analytics
import app.id.IdProvider
import app.premium.PremiumSubscriptionManager
import app.sync.RemoteSync
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The editor view model's names for its collaborators' members (NAMES.md D10, E5, H).

fun IdProvider.generateId(): String = newId()

fun Analytics.track(event: Enum<*>) {
    android.util.Log.i("Analytics", event.name)
}

suspend fun RemoteSync.cancelNotifications(taskId: String) = clearTask(taskId)

val PremiumSubscriptionManager.isPremium: Flow<Boolean> get() = state.map { it.isPremium }









val EditorTaskViewEntity.category get() = color

val EditorTaskViewEntity.reminder get() = localTimeBundle

val EditorTaskViewEntity.dayCount get() = orderIndex

fun EditorTaskViewEntity.isRecurring(): Boolean = isRecurring
