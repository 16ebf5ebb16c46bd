/*
 * Keeps the app's settings in one Preferences DataStore: typed keys name the stored values, getter
 * properties build read flows over userPreferences.data, and suspend save methods write through
 * edit. Lists are flattened into one string with a separator ("/" for symbols, sounds and wake-up
 * times, "," for timezones). Maps become string sets of "key/value" entries. Each write is a
 * single edit call that returns the Preferences snapshot it produced. Only addRecentTimezone reads
 * before it writes: it takes the current list with first() and then stores the changed list.
 */
package app.settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import api.ApiClient
import app.ai.ui.AiPlannerSettings
import entities.WeekStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import logging.AppLogger
import mapping.SettingsMappedFlow
import model.DatedEntry
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import permission.PermissionChoice
import permission.PermissionDefault
import permission.PermissionOption
import permission.PermissionState
import permission.PermissionUnset
import transforms.MappedFlow

/**
 * Every flow and save method below goes through userPreferences; none of the shown members call
 * apiClient or appLogger.
 */
class SettingsRepository(
    val userPreferences: DataStore<Preferences>,
    val apiClient: ApiClient,
    val appLogger: AppLogger
) {
    /**
     * The key names are what is stored on disk, so renaming a string here makes existing values
     * unreadable under the new key. setLastCategory stores a category id under theme_color, so its
     * value is not only a colour.
     */
    val themeColor = stringPreferencesKey("theme_color")
    val darkThemeConfig = stringPreferencesKey("dark_theme_config")
    val recentColors = stringPreferencesKey("recent_colors")
    val font = stringPreferencesKey("font")
    val hideOnboarding = longPreferencesKey("hide_onboarding")
    val analyticsId = stringPreferencesKey("analytics_id")
    val enableAnalytics = booleanPreferencesKey("enable_analytics")
    val isIconAnalyticsEnabled = booleanPreferencesKey("is_icon_analytics_enabled")
    val syncedInitialBuild = longPreferencesKey("synced_initial_build")
    val syncedInstallationDate = stringPreferencesKey("synced_installation_date")
    val proProvider = stringPreferencesKey("pro_provider")
    val defaultAlerts = stringPreferencesKey("default_alerts")
    val allDayAlerts = stringPreferencesKey("all_day_alerts")
    val notificationSound = stringPreferencesKey("notification_sound")
    val isCalendarAlertEnabled = booleanPreferencesKey("is_calendar_alert_enabled")
    val isReminderAlertEnabled = booleanPreferencesKey("is_reminder_alert_enabled")
    val durationPresets = stringPreferencesKey("duration_presets")
    val recentSymbols = stringPreferencesKey("recent_symbols")
    val recentTimezones = stringPreferencesKey("recent_timezones")
    val firstDayOfWeek = stringPreferencesKey("first_day_of_week")
    val timelineLayout = stringPreferencesKey("timeline_layout")
    /**
     * energy_monitor, daily_energy_levels and theme_palette hold "key/value" strings written by
     * the three map savers; entries are distinct because map keys are unique.
     */
    val energyMonitor = stringSetPreferencesKey("energy_monitor")
    val dailyEnergyLevels = stringSetPreferencesKey("daily_energy_levels")
    val cloudTermsAcceptedDate = stringPreferencesKey("cloud_terms_accepted_date")
    val aiTermsAcceptedDate = stringPreferencesKey("ai_terms_accepted_date")
    val donationTermsAcceptedDate = stringPreferencesKey("donation_terms_accepted_date")
    /**
     * Each entry is "id,start,end" as written by saveDisplayedSurveys.
     */
    val displayedSurveys = stringSetPreferencesKey("displayed_surveys")
    val wakeUpTime = stringPreferencesKey("wake_up_time")
    val isPopupPermissionEnabled = booleanPreferencesKey("is_popup_permission_enabled")
    val isSurveyPermissionEnabled = booleanPreferencesKey("is_survey_permission_enabled")
    val settingsFetchTimestamp = floatPreferencesKey("settings_fetch_timestamp")
    val recentSounds = stringPreferencesKey("recent_sounds")
    val isHapticsEnabled = booleanPreferencesKey("is_haptics_enabled")
    val isSoundEffectEnabled = booleanPreferencesKey("is_sound_effect_enabled")
    val themePalette = stringSetPreferencesKey("theme_palette")
    val notificationsJobLastUpdate =
        longPreferencesKey("notifications_job_last_update")
    val settingsMetadata = stringPreferencesKey("settings_metadata")
    /**
     * Encodes PermissionState as an int: 0 for PermissionDefault, option ordinal + 1 for
     * PermissionOption, and no entry at all for PermissionUnset.
     */
    val shareAiDataPermission = intPreferencesKey("share_ai_data_permission")

    /**
     * Each get builds a new flow object, so callers that collect twice get two separate pipelines.
     * Only this flow and enableAnalyticsFlow are wrapped in catch.
     */
    val darkThemeConfigFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 1), 10).catch(
            FlowErrorHandler(3, null, 0)
        )

    val recentColorsFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 2), 11)

    val fontFlow
        get() = SettingsMappedFlow(9, PreferenceValueFlow(userPreferences.data, this, 3), this)

    val hideOnboardingFlow
        get() = SettingsMappedFlow(10, PreferenceValueFlow(userPreferences.data, this, 4), this)

    /**
     * Unmapped, and userIdFlow exposes it with an unchecked cast to Flow<String?>.
     */
    val analyticsIdFlow
        get() = PreferenceValueFlow(userPreferences.data, this, 5)

    val enableAnalyticsFlow
        get() = SettingsMappedFlow(11, PreferenceValueFlow(userPreferences.data, this, 6), this).catch(
            FlowErrorHandler(3, null, 1)
        )

    val syncedInitialBuildFlow
        get() = SettingsMappedFlow(12, PreferenceValueFlow(userPreferences.data, this, 8), this)

    val defaultAlertsFlow
        get() = PreferenceValueFlow(userPreferences.data, this, 11)

    val allDayAlertsFlow
        get() = SettingsMappedFlow(13, PreferenceValueFlow(userPreferences.data, this, 12), this)

    val notificationSoundFlow
        get() = PreferenceValueFlow(userPreferences.data, this, 13)

    val reminderAlertEnabledFlow
        get() = PreferenceValueFlow(userPreferences.data, this, 15)

    val recentSymbolsFlow
        get() = PreferenceValueFlow(userPreferences.data, this, 17)

    val firstDayOfWeekFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 19), 15)

    val timelineLayoutFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 20), 16)

    val energyMonitorFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 21), 17)

    val cloudTermsAcceptedDateFlow
        get() = PreferenceValueFlow(userPreferences.data, this, 23)

    val aiTermsAcceptedDateFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 24), 18)

    val donationTermsAcceptedDateFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 25), 19)

    val displayedSurveysFlow
        get() = MappedFlow(PreferenceValueFlow(userPreferences.data, this, 26), 20)

    val wakeUpTimeFlow
        get() = SettingsMappedFlow(14, PreferenceValueFlow(userPreferences.data, this, 27), this)

    val popupPermissionEnabledFlow
        get() = PreferenceValueFlow(userPreferences.data, this, 28)

    val surveyPermissionEnabledFlow
        get() = PreferenceStateFlow(userPreferences.data, this, 0)

    val settingsFetchTimestampFlow
        get() = PreferenceStateFlow(userPreferences.data, this, 1)

    val recentSoundsFlow
        get() = PreferenceStateFlow(userPreferences.data, this, 2)

    val hapticsEnabledFlow
        get() = PreferenceStateFlow(userPreferences.data, this, 3)

    val themePaletteFlow
        get() = PreferenceStateFlow(userPreferences.data, this, 5)

    val notificationsJobLastUpdateFlow
        get() = PreferenceStateFlow(userPreferences.data, this, 6)

    /**
     * A "/" inside a symbol is not escaped. editorTasks splits on "/" and drops empty parts, so
     * ["a", "", "b/c"] is stored as "a//b/c" and read back as ["a", "b", "c"].
     */
    suspend fun saveRecentSymbols(symbols: List<String>): Preferences {
        val joined = symbols.joinToString(separator = "/") { it }
        return userPreferences.edit { preferences ->
            preferences[recentSymbols] = joined
        }
    }

    /**
     * A null startDate or endDate is written as the text "null", because the string template
     * formats null that way. Set entries carry no order, so the order of dateRanges is lost.
     */
    suspend fun saveDisplayedSurveys(dateRanges: Set<DatedEntry>): Preferences {
        val entries = dateRanges.map {
            "${it.id},${it.startDate?.toString(ISODateTimeFormat.date())},${it.endDate?.toString(ISODateTimeFormat.date())}"
        }.toSet()
        return userPreferences.edit { preferences ->
            preferences[displayedSurveys] = entries
        }
    }

    suspend fun saveRecentSounds(sounds: List<String>): Preferences {
        val joined = sounds.joinToString(separator = "/") { it }
        return userPreferences.edit { preferences ->
            preferences[recentSounds] = joined
        }
    }

    suspend fun saveWakeUpTimes(times: List<String>): Preferences {
        val joined = times.joinToString(separator = "/") { it }
        return userPreferences.edit { preferences ->
            preferences[wakeUpTime] = joined
        }
    }

    /**
     * Example: a PermissionOption whose option has ordinal 0 is stored as 1, so 0 stays reserved
     * for PermissionDefault.
     */
    suspend fun savePermission(permissionState: PermissionState): Preferences {
        val value = when (permissionState) {
            is PermissionDefault -> 0
            is PermissionOption -> permissionState.option.ordinal + 1
            is PermissionUnset -> null
        }
        return userPreferences.edit { preferences ->
            if (value != null) {
                preferences[shareAiDataPermission] = value
            } else {
                // Removing the key, rather than writing a value, is how Unset is told apart from
                // Default on read.
                preferences.remove(shareAiDataPermission)
            }
        }
    }

    /**
     * Reads the current list once with first() and then writes a new one. An entry that is already
     * present leaves both the contents and the order unchanged; it is not moved to the end.
     */
    suspend fun addRecentTimezone(timezone: String): Preferences {
        // The stored value is cast to List<String> without a check, and first() suspends until the
        // DataStore emits.
        val currentItems = MappedFlow(
            MappedFlow(PreferenceValueFlow(userPreferences.data, this, 18), 13),
            14
        ).first().let { it as List<String> }.toMutableList()

        // Keeps at most five entries, dropping the oldest one.
        if (!currentItems.contains(timezone)) {
            currentItems.add(timezone)
            // Example: with five entries, adding a new sixth one makes the size 6, and removeAt(0)
            // drops the oldest, leaving five.
            if (currentItems.size >= 6) {
                currentItems.removeAt(0)
            }
        }

        // Timezones are joined with "," rather than "/", so a timezone id containing "/" stays
        // intact.
        val joined = currentItems.joinToString(",")
        return userPreferences.edit { preferences ->
            preferences[recentTimezones] = joined
        }
    }

    /**
     * Keys and values go through toString. For example, an entry "Mon" -> 3 is saved as "Mon/3".
     * Whatever reads the set must split it again on "/".
     */
    suspend fun saveDailyEnergyLevels(map: Map<*, *>): Preferences {
        val entries = map.map { "${it.key}/${it.value}" }.toSet()
        return userPreferences.edit { preferences ->
            preferences[dailyEnergyLevels] = entries
        }
    }

    suspend fun saveEnergyMonitor(map: Map<*, *>): Preferences {
        val entries = map.map { "${it.key}/${it.value}" }.toSet()
        return userPreferences.edit { preferences ->
            preferences[energyMonitor] = entries
        }
    }

    /**
     * Writing replaces the whole set, so palette entries left out of map are removed.
     */
    suspend fun saveThemePalette(map: Map<String, Int>): Preferences {
        val entries = map.map { "${it.key}/${it.value}" }.toSet()
        return userPreferences.edit { preferences ->
            preferences[themePalette] = entries
        }
    }

    /**
     * The cast is unchecked: a wrong element type only fails when a collector uses the value.
     */
    fun themeFlow(): Flow<DarkThemeConfig> = darkThemeConfigFlow as Flow<DarkThemeConfig>

    fun userIdFlow(): Flow<String?> = analyticsIdFlow as Flow<String?>

    /**
     * Read through PreferenceStateFlow rather than from the shareAiDataPermission key by name.
     * Each call builds a new flow.
     */
    fun shareFunctionPermissionFlow(): Flow<PermissionState> =
        PreferenceStateFlow(userPreferences.data, this, 8) as Flow<PermissionState>

    /** Sharing is on only when the user chose Allow. */
    fun shareEnabledFlow(): Flow<Boolean> =
        shareFunctionPermissionFlow().map { it == PermissionOption(PermissionChoice.Allow) }

    /**
     * combine waits until both flows have emitted once, then emits again whenever either one
     * changes. acceptedAt is cast to DateTime? without a check.
     */
    fun aiPlannerSettings(): Flow<AiPlannerSettings> =
        combine(aiTermsAcceptedDateFlow, shareFunctionPermissionFlow()) { acceptedAt, permission ->
            AiPlannerSettings(acceptedAt as DateTime?, permission)
        }

    /** The id of the last custom category (task colour) chosen, kept under theme_color. */
    val lastCategory: Flow<String?>
        get() = PreferenceValueFlow(userPreferences.data, this, 0) as Flow<String?>

    /**
     * Overwrites the theme_color value, and lastCategory is then read from that same stored value.
     */
    suspend fun setLastCategory(id: String): Preferences =
        userPreferences.edit { preferences -> preferences[themeColor] = id }

    /** The recent symbols as saveRecentSymbols saved them. */
    val editorTasks: Flow<List<String>>
        get() = recentSymbolsFlow.map { (it as String?).orEmpty().split("/").filter { s -> s.isNotEmpty() } }

    /** The duration presets in minutes ("/" list); an entry that is no number throws. */
    val dayTasks: Flow<List<Int>>
        get() = PreferenceValueFlow(userPreferences.data, this, 16)
            .map { (it as String?).orEmpty().split("/").filter { s -> s.isNotEmpty() }.map { s -> s.toInt() } }

    /** Energy levels are asked for once any energy monitor entry is saved. */
    fun moodEnabled(): Flow<Boolean> = energyMonitorFlow.map { (it as Map<*, *>).isNotEmpty() }

    /**
     * An unchecked cast of the mapped first_day_of_week flow.
     */
    fun weekStart(): Flow<WeekStart> = firstDayOfWeekFlow as Flow<WeekStart>

    /**
     * Removes any key, whatever its type. Passing shareAiDataPermission has the same effect as
     * savePermission(PermissionUnset).
     */
    suspend fun remove(key: Preferences.Key<*>): Preferences =
        userPreferences.edit { preferences -> preferences.remove(key) }
}
