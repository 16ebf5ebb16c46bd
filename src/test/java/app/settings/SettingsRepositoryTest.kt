/*
 * Writes every setting of the repository from openSettings, either as raw preference values or
 * through its save methods, and reads each back through its flow. It then checks the rules the
 * savers keep: how survey ranges, maps, recent time zones and permissions are encoded. It also
 * checks what an unreadable theme or a removed key reads as. Each read takes only the flow's first
 * emission, after the writes have finished.
 */
package app.settings

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.model.WeekDay
import entities.CustomWeekStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.DatedEntry
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import app.data.openSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import permission.PermissionChoice
import permission.PermissionDefault
import permission.PermissionOption
import permission.PermissionUnset

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repository = openSettings("settings")

    /**
     * first() suspends until the flow emits once, so each assertion sees the value stored by then.
     */
    private fun <T> read(flow: Flow<T>): T = runBlocking { flow.first() }

    @Test
    fun everyKeyAndFlowReadsBackWhatWasSaved() = runBlocking {
        val accepted = DateTime.parse("2026-12-01T10:00:00.000Z")
        with(repository) {
            userPreferences.edit {
                it[darkThemeConfig] = "DARK"
                it[recentColors] = "red/blue"
                it[font] = "serif"
                // hideOnboarding holds a number, and the flow reads a stored 5 as true.
                it[hideOnboarding] = 5L
                it[analyticsId] = "user-1"
                it[enableAnalytics] = true
                it[syncedInitialBuild] = 42L
                it[defaultAlerts] = "10"
                // Parts of allDayAlerts that are not numbers are dropped when read, so this reads
                // back as 60 and 120.
                it[allDayAlerts] = "60/x/120"
                it[notificationSound] = "bell"
                it[isReminderAlertEnabled] = true
                it[firstDayOfWeek] = "Sunday"
                it[timelineLayout] = "compact"
                it[cloudTermsAcceptedDate] = "2026-11-30"
                it[aiTermsAcceptedDate] = accepted.toString()
                it[isPopupPermissionEnabled] = false
                it[isSurveyPermissionEnabled] = true
                it[settingsFetchTimestamp] = 1.5f
                it[isHapticsEnabled] = true
                it[notificationsJobLastUpdate] = 7L
                // durationPresets is what dayTasks reads, split on slashes into numbers.
                it[durationPresets] = "15/30"
            }
            // The saved symbols are joined with slashes: recentSymbolsFlow gives the joined text
            // and editorTasks gives the list.
            saveRecentSymbols(listOf("star", "moon"))
            saveRecentSounds(listOf("chime"))
            saveWakeUpTimes(listOf("07:00", "08:30"))
            // Map values are stored as text, so the 3 reads back as a string.
            saveEnergyMonitor(mapOf("mood" to 3))
            // The palette is stored as one key/value entry per map entry.
            saveThemePalette(mapOf("accent" to 1))
            setLastCategory("cat-9")
        }
        with(repository) {
            assertEquals(DarkThemeConfig.DARK, read(themeFlow()))
            assertEquals(listOf("red", "blue"), read(recentColorsFlow))
            assertEquals("serif", read(fontFlow))
            assertEquals(true, read(hideOnboardingFlow))
            assertEquals("user-1", read(userIdFlow()))
            assertEquals(true, read(enableAnalyticsFlow))
            assertEquals(42L, read(syncedInitialBuildFlow))
            assertEquals("10", read(defaultAlertsFlow))
            assertEquals(listOf(60, 120), read(allDayAlertsFlow))
            assertEquals("bell", read(notificationSoundFlow))
            assertEquals(true, read(reminderAlertEnabledFlow))
            assertEquals("star/moon", read(recentSymbolsFlow))
            assertEquals(listOf("star", "moon"), read(editorTasks))
            assertEquals(CustomWeekStart(WeekDay.Sunday), read(weekStart()))
            assertEquals("compact", read(timelineLayoutFlow))
            assertEquals(mapOf("mood" to "3"), read(energyMonitorFlow))
            // With a mood entry saved, moodEnabled emits true.
            assertEquals(true, read(moodEnabled()))
            assertEquals("2026-11-30", read(cloudTermsAcceptedDateFlow))
            // The stored text parses back to a DateTime equal to accepted.
            assertEquals(accepted, read(aiTermsAcceptedDateFlow))
            // This date was never written, so it reads as null.
            assertEquals(null, read(donationTermsAcceptedDateFlow))
            assertEquals(listOf("07:00", "08:30"), read(wakeUpTimeFlow))
            assertEquals(false, read(popupPermissionEnabledFlow))
            assertEquals(true, read(surveyPermissionEnabledFlow))
            assertEquals(1.5f, read(settingsFetchTimestampFlow))
            assertEquals("chime", read(recentSoundsFlow))
            assertEquals(true, read(hapticsEnabledFlow))
            assertEquals(setOf("accent/1"), read(themePaletteFlow))
            assertEquals(7L, read(notificationsJobLastUpdateFlow))
            assertEquals("cat-9", read(lastCategory))
            assertEquals(listOf(15, 30), read(dayTasks))
            assertEquals(accepted, read(aiPlannerSettings()).termsAcceptedAt)
            remove(durationPresets)
            // With the key removed, dayTasks emits an empty list rather than null.
            assertEquals(emptyList<Int>(), read(dayTasks))
        }
    }

    @Test
    fun saversKeepTheirRules() = runBlocking {
        with(repository) {
            // Survey ranges: null dates become "null", and each save replaces the whole set.
            saveDisplayedSurveys(setOf(DatedEntry(1, LocalDate(2026, 1, 2), null)))
            // The second save replaces the first, so entry 1 is gone.
            saveDisplayedSurveys(setOf(DatedEntry(7, null, null), DatedEntry(8, LocalDate(2026, 3, 4), LocalDate(2026, 3, 5))))
            // Each entry is stored as id,start,end, with a missing date written as null.
            assertEquals(setOf("7,null,null", "8,2026-03-04,2026-03-05"), userPreferences.data.first()[displayedSurveys])
            assertEquals(
                setOf(DatedEntry(7, null, null), DatedEntry(8, LocalDate(2026, 3, 4), LocalDate(2026, 3, 5))),
                read(displayedSurveysFlow),
            )
            // Recent timezones: the last five, a repeated one keeps its place.
            for (zone in listOf("a", "b", "c", "d", "e", "c", "f")) addRecentTimezone(zone)
            // Tracing the loop: a,b,c,d,e are added, and the repeated c stays where it is. Adding
            // f makes six, and keeping the last five drops a, leaving b,c,d,e,f.
            assertEquals("b,c,d,e,f", userPreferences.data.first()[recentTimezones])
            // Maps are saved as "key/value" sets.
            saveDailyEnergyLevels(mapOf("mon" to 2, "tue" to null))
            // A null map value is stored as the text null.
            assertEquals(setOf("mon/2", "tue/null"), userPreferences.data.first()[dailyEnergyLevels])
            // Permission: default 0, option ordinal + 1, unset removes the key.
            savePermission(PermissionDefault)
            assertEquals(0, userPreferences.data.first()[shareAiDataPermission])
            assertEquals(PermissionDefault, read(shareFunctionPermissionFlow()))
            savePermission(PermissionOption(PermissionChoice.Deny))
            // Deny is stored as 2, its ordinal 1 plus one, which leaves 0 for the default.
            assertEquals(2, userPreferences.data.first()[shareAiDataPermission])
            assertEquals(PermissionOption(PermissionChoice.Deny), read(shareFunctionPermissionFlow()))
            // With Deny chosen, sharing reads as disabled.
            assertEquals(false, read(shareEnabledFlow()))
            savePermission(PermissionUnset)
            // Saving unset removes the key, and the flow maps its absence back to PermissionUnset.
            assertEquals(null, userPreferences.data.first()[shareAiDataPermission])
            assertEquals(PermissionUnset, read(shareFunctionPermissionFlow()))
            // An unreadable theme falls back to following the system.
            userPreferences.edit { it[stringPreferencesKey("dark_theme_config")] = "PURPLE" }
            // PURPLE matches no DarkThemeConfig value, so the flow gives FOLLOW_SYSTEM.
            assertEquals(DarkThemeConfig.FOLLOW_SYSTEM, read(darkThemeConfigFlow))
        }
    }
}
