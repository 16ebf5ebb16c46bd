package app.timeout

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeoutCancellationTest {
    @Test
    fun timeoutDescribesItself() {
        val timeout = TimeoutCancellation("Timed out waiting for 500 ms", 500)
        assertEquals("Timed out waiting for 500 ms", timeout.message)
        assertEquals("TimeoutCancellationException(Timed out waiting for 500 ms, 500)", timeout.toString())
    }
}
