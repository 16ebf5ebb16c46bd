/*
 * Builds AlertItems with the enabled flag set or cleared. Offset alerts carry minutes and no time;
 * alerts of type Time carry a time and no minutes.
 */
package app.alerts

import app.editorui.AlertItem
import app.editorui.AlertType
import org.joda.time.LocalTime
import tags.TagRepository

/**
 * Builds the editor's alerts: the default sets a timed or all-day task starts with (the tag
 * repository's default and anytime tags) and an alert switched on or off.
 */
class AlertFactory(private val tags: TagRepository) {
    /**
     * Returned as TagRepository gives them, with nothing added or filtered.
     */
    fun timedAlerts(): List<AlertItem> = tags.defaultTags()

    fun allDayAlerts(): List<AlertItem> = tags.anytimeTags()

    fun enabledAlert(id: String, type: AlertType, minutes: Int?): AlertItem = AlertItem(id, type, true, minutes, null)

    fun disabledAlert(id: String, type: AlertType, minutes: Int?): AlertItem = AlertItem(id, type, false, minutes, null)

    fun enabledTimeAlert(id: String, time: LocalTime?): AlertItem = AlertItem(id, AlertType.Time, true, null, time)

    fun disabledTimeAlert(id: String, time: LocalTime?): AlertItem = AlertItem(id, AlertType.Time, false, null, time)
}
