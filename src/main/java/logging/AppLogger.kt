/*
 * Writes warnings to the Android log under the tag App.
 */
package logging

import android.util.Log

/** Logs problems that are handled rather than thrown, such as a stored value that cannot be read. */
class AppLogger {
    fun warn(message: String) {
        Log.w("App", message)
    }
}
