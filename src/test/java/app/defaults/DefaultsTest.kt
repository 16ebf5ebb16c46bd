/*
 * Checks that Defaults.rememberListState starts its LazyListState at the given index or at zero
 * depending on its last argument, and that Defaults.emptyLayoutInfo reports no items.
 */
package app.defaults

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.currentComposer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class DefaultsTest {
    @Test
    fun rememberListStateStartsAtIndexOrZero() {
        val states = arrayOfNulls<LazyListState>(2)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // With 0 as the last argument the state starts at index 4; with 1 it starts at 0.
            states[0] = Defaults.rememberListState(4, currentComposer, 0)
            states[1] = Defaults.rememberListState(4, currentComposer, 1)
        }
        // Idling the main looper runs the composition, so both states exist before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, states[0]!!.firstVisibleItemIndex)
        assertEquals(0, states[1]!!.firstVisibleItemIndex)
        assertEquals(0, Defaults.emptyLayoutInfo.totalItemsCount)
    }
}
