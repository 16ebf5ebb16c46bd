package app.editor

import app.analytics.Analytics
import app.premium.PremiumSubscriptionManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// What the editor view model asks of its collaborators beyond their own members.

fun Analytics.track(event: Enum<*>) {
    android.util.Log.i("Analytics", event.name)
}

val PremiumSubscriptionManager.isPremium: Flow<Boolean> get() = state.map { it.isPremium }

