package prefs

import androidx.datastore.preferences.core.stringPreferencesKey

/** Keys of the settings store that are not the settings repository's own flows. */
object SettingKeys {
    /** The state of the reminders of the signed-in user, dropped when the account is cleared. */
    val REMINDER_STATE = stringPreferencesKey("reminder_state")
}
