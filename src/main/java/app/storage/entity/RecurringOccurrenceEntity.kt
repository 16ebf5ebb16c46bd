/*
 * Immutable data class with a required day string; orderIndex, detachedTask and completedAt may be
 * null, and every other field must be given.
 */
package app.storage.entity

import metadata.EntityMetadata
import org.joda.time.DateTime

/**
 * The generated equals compares every field, metadata included, so two copies that differ only in
 * a revision string are unequal.
 */
data class RecurringOccurrenceEntity(
    val id: String,
    val recurringId: String,
    val day: String,
    val orderIndex: Int?,
    val isDetached: Boolean,
    val detachedTask: String?,
    val createdAt: DateTime,
    val completedAt: DateTime?,
    val modifiedAt: DateTime,
    val isDeleted: Boolean,
    val remoteRevision: String,
    val localRevision: String,
    val metadata: EntityMetadata,
)
