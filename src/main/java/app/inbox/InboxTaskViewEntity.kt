package app.inbox

import V5.EnergyMonitor

import W5.TaskSymbol
import W5.TaskType

import a6.TaskColor

import java.util.ArrayList

import org.joda.time.DateTime

/**
 * Subtasks is a mutable list, so changing it after construction changes equals and hashCode.
 */
data class InboxTaskViewEntity(
  val id: String,
  val title: String,
  val type: TaskType,
  val symbol: TaskSymbol,
  val duration: Int,
  val orderIndex: Int?,
  val note: String,
  val color: TaskColor,
  val subtasks: ArrayList<String>,
  val completedAt: DateTime?,
  val modifiedAt: DateTime?,
  val energyMonitor: EnergyMonitor,
  val hasEvents: Boolean
)
