/*
 * Checks three small editor helpers: ListGetAction's index handling, the route each
 * TabSelectAction case opens, and the order ComparatorByKey gives for each key.
 */
package app.editor

import app.data.at
import app.data.task
import app.editorui.AlertItem
import app.editorui.AlertType
import app.tasks.model.Subtask
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditorPiecesTest {
    @Test
    fun listGetActionChecksBounds() {
        val action = ListGetAction(3, listOf("a", "b"))
        // A non-integer argument such as 1.7 yields null rather than an index.
        assertNull(action.invoke(1.7))
        // Index 2 on a two-item list, and -1 on an empty list, both throw
        // IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException::class.java) { action.invoke(2) }
        assertThrows(IndexOutOfBoundsException::class.java) { ListGetAction(0, listOf<Any>()).invoke(-1) }
    }

    @Test
    fun tabSelectActionOpensItsRoute() {
        val routes = mutableListOf<String>()
        // Cases 0 and 1 both open notifications, and case 2 opens icons.
        for (case in 0..2) TabSelectAction({ routes += it }, case).invoke()
        assertEquals(listOf("notifications", "notifications", "icons"), routes)
    }

    @Test
    fun comparatorByKeyOrdersEachKind() {
        val subtasks = listOf(2, 0, 1).map { Subtask("s$it", "t", "Step", it, at, null, null, false) }
        // Key 0 orders subtasks by position, and key 1 orders tasks by start time, 8.5 before 14.
        assertEquals(listOf(0, 1, 2), subtasks.sortedWith(ComparatorByKey(0)).map { it.position })
        val tasks = listOf(task("late").copy(startTime = 14f), task("early").copy(startTime = 8.5f))
        assertEquals(listOf("early", "late"), tasks.sortedWith(ComparatorByKey(1)).map { it.id })
        val alerts = listOf(
            AlertItem("b", AlertType.Time, true, 30, LocalTime(9, 0)),
            AlertItem("a", AlertType.Start, true, null, LocalTime(7, 0)),
            AlertItem("c", AlertType.End, true, 5, null),
        )
        // Keys 2 and 3 order the same three alerts differently: a, c, b and c, a, b.
        assertEquals(listOf("a", "c", "b"), alerts.sortedWith(ComparatorByKey(2)).map { it.id })
        assertEquals(listOf("c", "a", "b"), alerts.sortedWith(ComparatorByKey(3)).map { it.id })
        // Key 0 compares only subtasks; given tasks it throws ClassCastException.
        assertThrows(ClassCastException::class.java) { ComparatorByKey(0).compare(tasks[0], tasks[1]) }
    }
}
