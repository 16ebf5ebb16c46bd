/*
 * Holds a week day with its display label and whether it is selected.
 */
package app.editor

import app.model.WeekDay

data class WeekDayEntity(
	val weekDay: WeekDay,
	val label: String,
	val selected: Boolean
) {

	override fun toString(): String =
		"WeekDayViewEntity(weekDay=$weekDay, label=$label, isSelected=$selected)"
}
