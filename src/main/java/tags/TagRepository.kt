/*
 * Supplies the editor's alert lists: one default alert for a new timed task, another for a new
 * all-day task, the alerts a stored task already has, and the subset to save. Each default list
 * holds one enabled alert whose id is taken from IdGenerator.newId() on every call.
 */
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

    /** The enabled alerts, each as a row of the entity's task (a copy's too: [AlertItem.ownedBy]). */
    fun selectedTags(task: EditorTaskViewEntity): List<AlertItem> =
        task.alerts.filter { it.isEnabled }.map { it.ownedBy(task.id) }
}
