/*
 * Checks that PriorityMapping turns every Priority into a number and back and that HIGHEST is 2.
 * It also checks that an unmapped number throws IllegalArgumentException with its value in the
 * message and that null throws IllegalStateException.
 */
package app.priority

import com.google.android.datatransport.Priority
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriorityMappingTest {
    @Test
    fun mapsBothWaysAndRejectsUnknowns() {
        for (priority in Priority.values()) {
            assertEquals(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)))
        }
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST))
        val unknown = assertThrows(IllegalArgumentException::class.java) { PriorityMapping.fromValue(3) }
        assertEquals("Unknown Priority for value 3", unknown.message)
        assertThrows(IllegalStateException::class.java) { PriorityMapping.toValue(null) }
    }
}
