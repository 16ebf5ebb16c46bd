/*
 * Editor row model for a subtask. Its id, position and timestamps are value fields, while text and
 * isChecked are mutable edit state kept outside the constructor.
 */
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
    /**
     * Body properties are left out of equals, hashCode and copy, so a plain copy would reset text
     * to initialText; changed carries it over.
     */
    var text: String = initialText
    var isChecked: Boolean = initialChecked

    /** A copy at [position], done at [completedAt], that keeps [text] and [isChecked]. */
    fun changed(position: Int = this.position, completedAt: DateTime? = this.completedAt): SubtaskItem =
        copy(position = position, completedAt = completedAt).also { copy ->
            copy.text = text
            copy.isChecked = isChecked
        }
}
