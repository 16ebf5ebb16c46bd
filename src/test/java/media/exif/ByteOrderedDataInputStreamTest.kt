/*
 * Tests a stream reader whose byte order can change between reads, with its position counting
 * every byte consumed. It also tests how skipFully behaves when the wrapped stream's skip makes no
 * progress.
 */
package media.exif

import java.io.ByteArrayInputStream
import java.io.EOFException
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ByteOrderedDataInputStreamTest {
    private val bytes = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, -1, -2)

    @Test
    fun readsInEitherByteOrder() {
        val input = ByteOrderedDataInputStream(bytes)
        // The reader starts big-endian, so bytes 1, 2, 3, 4 give 0x01020304.
        assertEquals(0x01020304, input.readInt())
        input.byteOrder = ByteOrder.LITTLE_ENDIAN
        assertEquals(0x0605.toShort(), input.readShort())
        assertEquals(0x0807, input.readUnsignedShort())
        input.byteOrder = ByteOrder.BIG_ENDIAN
        // Bytes -1 and -2 form 0xFFFE, which as a signed short is -2.
        assertEquals((-2).toShort(), input.readShort())
        assertEquals(10, input.position)
        assertEquals(0x0807060504030201L, ByteOrderedDataInputStream(ByteArrayInputStream(bytes), ByteOrder.LITTLE_ENDIAN).readLong())
    }

    @Test
    fun skipFullyReadsWhenSkipStallsAndStopsAtEof() {
        val stalling = object : ByteArrayInputStream(ByteArray(20000)) {
            // Because skip always returns zero, skipFully has to advance by reading instead.
            override fun skip(n: Long) = 0L
        }
        val input = ByteOrderedDataInputStream(stalling)
        input.skipFully(19999)
        assertEquals(19999, input.position)
        // Only one byte is left, and the failed skip leaves the position where it was.
        val eof = assertThrows(EOFException::class.java) { input.skipFully(2) }
        assertEquals("Reached EOF while skipping 2 bytes.", eof.message)
        assertEquals(19999, input.position)
        assertThrows(EOFException::class.java) { input.readInt() }
    }
}
