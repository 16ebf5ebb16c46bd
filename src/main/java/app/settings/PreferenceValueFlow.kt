/*
 * Implements Flow directly. Each collect resolves one DataStore key by its position in a fixed
 * list, then emits that key's raw value from every Preferences snapshot that data produces.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * The stored value of one key, null while it is missing. keyIndex is the key's place in
 * SettingsRepository's key order, from themeColor (0) to isPopupPermissionEnabled (28).
 */
class PreferenceValueFlow(
    private val data: Flow<Preferences>,
    private val repository: SettingsRepository,
    private val keyIndex: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // This order must match the indices callers pass. Inserting a key shifts every later
        // index, and an index above 28 throws.
        val key = with(repository) {
            listOf(
                themeColor, darkThemeConfig, recentColors, font, hideOnboarding, analyticsId,
                enableAnalytics, isIconAnalyticsEnabled, syncedInitialBuild, syncedInstallationDate,
                proProvider, defaultAlerts, allDayAlerts, notificationSound, isCalendarAlertEnabled,
                isReminderAlertEnabled, durationPresets, recentSymbols, recentTimezones, firstDayOfWeek,
                timelineLayout, energyMonitor, dailyEnergyLevels, cloudTermsAcceptedDate,
                aiTermsAcceptedDate, donationTermsAcceptedDate, displayedSurveys, wakeUpTime,
                isPopupPermissionEnabled,
            )[keyIndex]
        }
        // The asMap lookup gives the value with its stored type, or null when the key is absent.
        data.map { it.asMap()[key] }.collect(collector)
    }
}
