package app.model

import org.joda.time.DateTime

/** A day shown in the editor: its date, day key ([day], "yyyy-MM-dd") and its labels. */
data class TaskDay(
    val date: DateTime,
    val startOfDay: DateTime,
    val day: String,
    val fullText: String,
    val mediumText: String,
    val shortText: String,
)
