package tags

import app.editor.EditorTaskViewEntity
import app.editorui.AlertItem
import app.editorui.AlertType
import app.tasks.model.Task
import ids.IdGenerator
import org.joda.time.LocalTime

/**
 * A task's alerts as the editor holds them. A new timed task is reminded at its start, a new all-day
 * task at 9:00; disabled alerts stay in the editor and are not stored.
 */
class TagRepository {
    fun defaultTags(): List<AlertItem> = listOf(AlertItem(IdGenerator.newId(), AlertType.Start, true, 0, null))

    fun anytimeTags(): List<AlertItem> = listOf(AlertItem(IdGenerator.newId(), AlertType.Time, true, null, LocalTime(9, 0)))

    fun tagsOfTask(task: Task): List<AlertItem> = task.alerts

    /**
     * The enabled alerts, each tied to the entity's task. An alert that is not yet a row of this
     * task (a new one, or one a copy took from its original) gets an id of its own, so storing it
     * leaves the other task's row alone.
     */
    fun selectedTags(task: EditorTaskViewEntity): List<AlertItem> =
        task.alerts.filter { it.isEnabled }.map {
            it.copy(id = if (it.taskId == task.id) it.id else IdGenerator.newId(), taskId = task.id)
        }
}
