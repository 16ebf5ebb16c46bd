/*
 * Reads symbols back from SharedPreferences. A missing key gives null, text without "|" yields an
 * empty label, and "a|b|c" gives code a with label b|c.
 */
package app.symbols

import android.content.SharedPreferences
import app.model.TaskIconData

/** Symbols kept under a key, each stored as "code|label" in the given preferences. */
class DataStore(private val preferences: SharedPreferences) {
    fun get(key: String): TaskIconData? =
        preferences.getString(key, null)?.split("|", limit = 2)?.let { TaskIconData(it[0], it.getOrElse(1) { "" }) }
}
