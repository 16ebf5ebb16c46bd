/*
 * Checks that ActionThunk, given a value and a case number, returns on invoke what that case reads
 * from the value. Each case is tried once with its own kind of value.
 */
package app.editor

import android.widget.CheckBox
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.content.ContentHolder
import app.data.at
import app.labels.LabelState
import app.options.ToggleRow
import app.time.ClockState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActionThunkTest {
    @Test
    fun appCasesReadTheirEntity() {
        @Suppress("UNCHECKED_CAST")
        val field = ActionThunk("abc", 0).invoke() as MutableState<TextFieldValue>
        assertEquals(TextRange(3, 3), field.value.selection)

        assertEquals("text", ActionThunk(ContentHolder { "text" }, 4).invoke())

        val toggled = mutableListOf<Boolean>()
        val box = CheckBox(RuntimeEnvironment.getApplication()).apply { isChecked = true }
        // Case 7 flips the box: it starts checked, so the listener receives false.
        ActionThunk(ToggleRow(box) { _, checked -> toggled += checked }, 7).invoke()
        assertEquals(listOf(false), toggled)

        // Case 12 returns the clock's current value, and case 18 the label's value.
        assertEquals(at, ActionThunk(ClockState().apply { now.value = at }, 12).invoke())

        assertEquals("Work", ActionThunk(LabelState().apply { label.value = "Work" }, 18).invoke())
    }
}
