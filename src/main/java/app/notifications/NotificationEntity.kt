/*
 * Immutable notification record that kind 1 of DatabaseCall inserts through the notifications
 * insert adapter.
 */
package app.notifications

import org.joda.time.LocalTime

data class NotificationEntity(
    val id: String,
    val type: String,
    val taskId: String,
    val name: String,
    val content: String,
    val day: String,
    val offset: Int,
    val time: LocalTime?,
    val triggerAtMillis: Long,
    val status: String
)
