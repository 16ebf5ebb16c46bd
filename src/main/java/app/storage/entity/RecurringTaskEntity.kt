/*
 * Immutable data class that keeps schedule fields (recurringType, interval, dayOfMonth, seven
 * weekday flags, startDay, endDay) beside display and revision fields. Each weekday is its own
 * Boolean, so any mix of days can be set.
 */
package app.storage.entity

import metadata.EntityMetadata
import org.joda.time.DateTime

/**
 * Unlike SingleTaskEntity it has no day, orderIndex, isInInbox or completedAt; timezone,
 * modifiedAt, lastUpdated, calendarDayIndex and alertSound may be null, and copy() is the only way
 * to change a value.
 */
data class RecurringTaskEntity(
    val id: String,
    val type: Int,
    val title: String,
    val symbol: String,
    val isSymbolSet: Boolean,
    val color: String,
    val start: Float,
    val timezone: String?,
    val duration: Int,
    val isAllDay: Boolean,
    val note: String,
    val recurringType: Int,
    val interval: Int,
    val dayOfMonth: Int,
    val monday: Boolean,
    val tuesday: Boolean,
    val wednesday: Boolean,
    val thursday: Boolean,
    val friday: Boolean,
    val saturday: Boolean,
    val sunday: Boolean,
    val startDay: String,
    val endDay: String,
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
