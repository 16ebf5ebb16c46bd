/*
 * Exercises a global snapshot and its nested children. A read-only child reports each read to its
 * observer. A mutable child's write stays hidden from outside until it is applied. The global
 * snapshot itself refuses a direct apply.
 */
package runtime.snapshot

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotApplyResult
import androidx.compose.runtime.snapshots.SnapshotIdSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalSnapshotImplTest {
    @Test
    fun nestedSnapshotsIsolateWritesAndDirectApplyFails() {
        val global = GlobalSnapshotImpl(1, SnapshotIdSet.EMPTY, null, null)
        val state = mutableStateOf("before")
        val reads = mutableListOf<Any>()
        // The observer receives the state object that was read, not its value.
        val readonly = global.takeNestedSnapshot { reads += it }
        val mutable = global.takeNestedMutableSnapshot(null, null)
        mutable.enter { state.value = "inside" }
        assertEquals("before", state.value)
        assertEquals("before", readonly.enter { state.value })
        assertEquals(listOf<Any>(state), reads)
        // The write becomes visible outside only after a successful apply.
        assertTrue(mutable.apply() is SnapshotApplyResult.Success)
        assertEquals("inside", state.value)
        readonly.dispose(); mutable.dispose(); global.dispose()
        // Even after disposal, applying the global snapshot fails, and the message names the call
        // to use instead.
        val error = assertThrows(IllegalStateException::class.java) { global.apply() }
        assertEquals("Cannot apply the global snapshot directly. Call Snapshot.advanceGlobalSnapshot", error.message)
    }
}
