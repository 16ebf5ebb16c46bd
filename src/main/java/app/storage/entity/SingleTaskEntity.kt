/*
 * Immutable data class sharing most fields with RecurringTaskEntity, adding a day string,
 * orderIndex, isInInbox and completedAt in place of the schedule fields.
 */
package app.storage.entity

import metadata.EntityMetadata
import org.joda.time.DateTime

/**
 * timezone, orderIndex, completedAt, modifiedAt, lastUpdated, calendarDayIndex and alertSound may
 * be null; all other fields are required.
 */
data class SingleTaskEntity(
    val id: String,
    val type: Int,
    val title: String,
    val symbol: String,
    val isSymbolSet: Boolean,
    val color: String,
    val start: Float,
    val timezone: String?,
    val duration: Int,
    val orderIndex: Int?,
    val day: String,
    val isInInbox: Boolean,
    val isAllDay: Boolean,
    val note: String,
    val completedAt: DateTime?,
    val createdAt: DateTime,
    val modifiedAt: DateTime?,
    val isDeleted: Boolean,
    val energyLevel: Int,
    val lastUpdated: DateTime?,
    val remoteRevision: String,
    val localRevision: String,
    val calendarDayIndex: Int?,
    val isReminderDetached: Boolean,
    val isHidden: Boolean,
    val alertSound: String?,
    val metadata: EntityMetadata,
)
