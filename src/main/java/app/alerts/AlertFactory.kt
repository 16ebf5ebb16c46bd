package app.alerts

import app.editorui.AlertItem
import app.editorui.AlertType
import app.id.IdProvider
import org.joda.time.LocalTime

/**
 * Builds the editor's alerts: the default sets a new timed or all-day task starts with, and an
 * alert switched on or off. A timed task is reminded at its start; an all-day task at 9:00.
 */
class AlertFactory(private val idProvider: IdProvider) {
    fun timedAlerts(): List<AlertItem> = listOf(enabledAlert(idProvider.newId(), AlertType.Start, 0))

    fun allDayAlerts(): List<AlertItem> = listOf(enabledTimeAlert(idProvider.newId(), LocalTime(9, 0)))

    fun enabledAlert(id: String, type: AlertType, minutes: Int?): AlertItem = AlertItem(id, type, true, minutes, null)

    fun disabledAlert(id: String, type: AlertType, minutes: Int?): AlertItem = AlertItem(id, type, false, minutes, null)

    fun enabledTimeAlert(id: String, time: LocalTime?): AlertItem = AlertItem(id, AlertType.Time, true, null, time)

    fun disabledTimeAlert(id: String, time: LocalTime?): AlertItem = AlertItem(id, AlertType.Time, false, null, time)
}
