package app.editor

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
        assertNull(action.invoke(1.7))
        assertThrows(IndexOutOfBoundsException::class.java) { action.invoke(2) }
        assertThrows(IndexOutOfBoundsException::class.java) { ListGetAction(0, listOf<Any>()).invoke(-1) }
    }

    @Test
    fun tabSelectActionOpensItsRoute() {
        val routes = mutableListOf<String>()
        for (case in 0..2) TabSelectAction({ routes += it }, case).invoke()
        assertEquals(listOf("notifications", "notifications", "icons"), routes)
    }
}
