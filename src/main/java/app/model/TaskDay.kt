package app.model

import org.joda.time.DateTime

/** A day shown in the editor: its date, day key ([day], "yyyy-MM-dd") and its labels. */
data class TaskDay(
    val date: DateTime,
    val title: String,
    val day: String,
    val shortText: String,
    val mediumText: String,
    val longText: String,
)
