/*
 * Carries one inbox task's display data as a plain value, with equality, hashing and copy
 * generated from every constructor field.
 */
package app.inbox

import app.editor.color.TaskColor
import app.editor.energy.EnergyLevel
import app.model.TaskIconData
import app.model.TaskType

import java.util.ArrayList

import org.joda.time.DateTime

/**
 * A copy shares the same mutable subtasks list, so changing that list changes both instances;
 * orderIndex, completedAt and modifiedAt may be null.
 */
data class InboxTaskViewEntity(
  val id: String,
  val title: String,
  val type: TaskType,
  val symbol: TaskIconData,
  val duration: Int,
  val orderIndex: Int?,
  val note: String,
  val color: TaskColor,
  val subtasks: ArrayList<String>,
  val completedAt: DateTime?,
  val modifiedAt: DateTime?,
  val energyMonitor: EnergyLevel,
  val hasEvents: Boolean
)
