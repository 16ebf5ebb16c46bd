/*
 * Checks that a timeout cancellation keeps its message and prints both message and duration, and
 * that a coroutine name prints its value.
 */
package app.timeout

import app.coroutines.CoroutineName
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeoutCancellationTest {
    @Test
    fun timeoutAndCoroutineNameDescribeThemselves() {
        val timeout = TimeoutCancellation("Timed out waiting for 500 ms", 500)
        assertEquals("Timed out waiting for 500 ms", timeout.message)
        assertEquals("TimeoutCancellationException(Timed out waiting for 500 ms, 500)", timeout.toString())

        val name = CoroutineName("sync")
        assertEquals("CoroutineName(sync)", name.toString())
        // A context holds one element per key, so the name added last replaces the first one under
        // CoroutineName.Key.
        val context = EmptyCoroutineContext + CoroutineName("first") + name
        assertSame(name, context[CoroutineName.Key])
    }
}
