/*
 * Appends each event to logged in call order and logs its name at info level.
 */
package app.analytics

import android.util.Log

/**
 * Records analytics events; without an analytics backend they go to the log.
 */
class Analytics {
    val logged = mutableListOf<Enum<*>>()

    fun log(event: Enum<*>) {
        logged += event
        Log.i("Analytics", event.name)
    }
}
