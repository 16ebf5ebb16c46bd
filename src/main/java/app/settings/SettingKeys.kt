/*
 * Holds a DataStore key defined outside SettingsRepository; its stored name differs from the
 * property name.
 */
package app.settings

import androidx.datastore.preferences.core.stringPreferencesKey

object SettingKeys {
    /** The reminders cached for notifications, dropped when the account's data is cleared. */
    val REMINDER_STATE = stringPreferencesKey("cached_notifications")
}
