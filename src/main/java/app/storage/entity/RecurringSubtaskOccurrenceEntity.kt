/*
 * Immutable data class linking subtaskId to occurrenceId; only completedAt and modifiedAt may be
 * null.
 */
package app.storage.entity

import org.joda.time.DateTime

data class RecurringSubtaskOccurrenceEntity(
    val id: String,
    val subtaskId: String,
    val occurrenceId: String,
    val completedAt: DateTime?,
    val createdAt: DateTime,
    val modifiedAt: DateTime?,
    val isDeleted: Boolean,
)
