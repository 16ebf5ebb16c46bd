package app.analytics

import analytics.AnalyticsEvent
import android.util.Log

/**
 * Records analytics events; without an analytics backend they go to the log.
 */
class Analytics {
    val logged = mutableListOf<AnalyticsEvent>()

    fun log(event: AnalyticsEvent) {
        logged += event
        Log.i("Analytics", event.name)
    }
}
