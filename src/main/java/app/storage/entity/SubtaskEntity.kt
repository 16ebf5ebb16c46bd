/*
 * Immutable data class whose orderIndex, unlike the task entities', is a non-null Int.
 */
package app.storage.entity

import org.joda.time.DateTime

/**
 * Only completedAt and modifiedAt may be null.
 */
data class SubtaskEntity(
    val id: String,
    val taskId: String,
    val title: String,
    val orderIndex: Int,
    val createdAt: DateTime,
    val completedAt: DateTime?,
    val modifiedAt: DateTime?,
    val isDeleted: Boolean,
)
