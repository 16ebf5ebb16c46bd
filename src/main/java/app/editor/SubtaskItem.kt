package app.editor

import org.joda.time.DateTime

/** A subtask row of the editor; [text] and [isChecked] are what the user changed. */
data class SubtaskItem(
    val id: String,
    val position: Int,
    val createdAt: DateTime,
    val completedAt: DateTime?,
    val updatedAt: DateTime?,
    val isDeleted: Boolean,
    val isEnabled: Boolean,
    val initialText: String,
    val initialChecked: Boolean,
) {
    var text: String = initialText
    var isChecked: Boolean = initialChecked
}
