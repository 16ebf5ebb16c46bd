/*
 * Immutable data class holding four required String fields, all compared by equality.
 */
package app.storage.entity

data class EventEntity(
    val id: String,
    val taskId: String,
    val device: String,
    val source: String
)
