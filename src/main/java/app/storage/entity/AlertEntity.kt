package app.storage.entity

/** One row of the alert table: an offset in minutes or a time of day in hours. */
data class AlertEntity(
    val id: String,
    val taskId: String,
    val type: String,
    val offset: Int?,
    val time: Float?,
)
