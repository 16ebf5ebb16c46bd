/*
 * Reads bytes and primitive values from a wrapped stream, assembling shorts, ints and longs by
 * hand in a byte order that can be switched between reads. Each method adds to a running position
 * counter the number of bytes it is meant to consume, and skipFully is the way to move forward
 * since mark, reset and skipBytes are refused. float and double reuse the int and long readers, so
 * they follow the same order, while characters, strings and booleans go straight to
 * DataInputStream.
 */
package media.exif;

import util.ObjectHelper;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ByteOrderedDataInputStream extends InputStream implements DataInput {
    /**
     * Created at 8192 bytes only when skipFully's skip() makes no progress, then kept for later
     * skips.
     */
    public byte[] skipBuffer;
    public final DataInputStream dataStream;
    /**
     * Counts bytes read through this object's own methods; reading dataStream directly bypasses
     * it.
     */
    public int position;
    /**
     * Public and not final, so it can be changed between reads; if null, the ordered readers
     * consume their bytes and then throw IOException.
     */
    public ByteOrder byteOrder;
    /**
     * Total size when known: the array length, or copied from a wrapped instance of this class,
     * else -1.
     */
    public int length;

    public ByteOrderedDataInputStream(byte[] buffer) {
        // this(...) has just set length to -1, since a ByteArrayInputStream is not this class, so
        // the array size replaces it here.
        this(new ByteArrayInputStream(buffer), ByteOrder.BIG_ENDIAN);
        this.length = buffer.length;
    }

    @Override
    public final int read() throws IOException {
        this.position++;
        return this.dataStream.read();
    }

    @Override
    public final void readFully(byte[] buffer, int off, int len) throws IOException {
        this.position += len;
        this.dataStream.readFully(buffer, off, len);
    }

    public ByteOrderedDataInputStream(InputStream in) {
        this(in, ByteOrder.BIG_ENDIAN);
    }

    @Override
    public final int read(byte[] buffer, int off, int len) throws IOException {
        int readBytes = this.dataStream.read(buffer, off, len);
        this.position += readBytes;
        return readBytes;
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        this.position += buffer.length;
        this.dataStream.readFully(buffer);
    }

    public ByteOrderedDataInputStream(InputStream in, ByteOrder byteOrder) {
        this.dataStream = new DataInputStream(in);
        this.dataStream.mark(0);
        this.position = 0;
        this.byteOrder = byteOrder;
        this.length = in instanceof ByteOrderedDataInputStream ? ((ByteOrderedDataInputStream) in).length : -1;
    }

    @Override
    public final int available() throws IOException {
        return this.dataStream.available();
    }

    /**
     * Example: length 20000 with skip() returning 0 every time reads 8192, 8192 and 3616 bytes
     * through skipBuffer. position grows once, after the loop, so on EOFException it is left
     * unchanged; a zero or negative length does nothing.
     */
    public final void skipFully(int length) throws IOException {
        int totalSkipped = 0;
        while (totalSkipped < length) {
            int lastSkipped = (int) this.dataStream.skip(length - totalSkipped);
            // When skip() makes no progress, consume the bytes through a scratch buffer instead.
            if (lastSkipped <= 0) {
                if (this.skipBuffer == null) {
                    this.skipBuffer = new byte[8192];
                }
                int bytesToSkip = length - totalSkipped;
                bytesToSkip = Math.min(8192, bytesToSkip);
                // read may return fewer bytes than asked and that partial count is added as
                // progress; only -1 ends the skip with EOFException.
                if ((lastSkipped = this.dataStream.read(this.skipBuffer, 0, bytesToSkip)) == -1)
                    throw new EOFException(ObjectHelper.concat(length, "Reached EOF while skipping ", " bytes."));
            }
            totalSkipped += lastSkipped;
        }
        this.position += totalSkipped;
    }

    @Override
    public final void mark(int readlimit) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override
    public final boolean readBoolean() throws IOException {
        this.position++;
        return this.dataStream.readBoolean();
    }

    @Override
    public final byte readByte() throws IOException {
        this.position++;
        int ch = this.dataStream.read();
        if (ch < 0)
            throw new EOFException();
        return (byte) ch;
    }

    @Override
    public final char readChar() throws IOException {
        // Delegates to DataInputStream, which is big-endian, so byteOrder has no effect here.
        this.position += 2;
        return this.dataStream.readChar();
    }

    @Override
    public final double readDouble() throws IOException {
        // The raw bits come from readLong, so the value follows byteOrder and position grows by 8.
        return Double.longBitsToDouble(this.readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(this.readInt());
    }

    @Override
    public final int readInt() throws IOException {
        this.position += 4;
        InputStream in = this.dataStream;
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // Each successful read is 0 to 255, so the OR is negative only if some read hit end of
        // stream. Example: bytes 01 02 03 04 give 0x04030201 little-endian and 0x01020304
        // big-endian.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
        }
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final String readLine() {
        // Reads nothing and returns null, so callers have to handle null.
        Log.d("ExifInterface", "Currently unsupported");
        return null;
    }

    @Override
    public final long readLong() throws IOException {
        this.position += 8;
        InputStream in = this.dataStream;
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        int ch5 = in.read();
        int ch6 = in.read();
        int ch7 = in.read();
        int ch8 = in.read();
        if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Bytes are widened to long before shifting, since an int shift by 32 or more would
            // wrap modulo 32.
            return (((long) ch8 << 56) + ((long) ch7 << 48) + ((long) ch6 << 40) + ((long) ch5 << 32) +
                    ((long) ch4 << 24) + ((long) ch3 << 16) + ((long) ch2 << 8) + ((long) ch1 << 0));
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (((long) ch1 << 56) + ((long) ch2 << 48) + ((long) ch3 << 40) + ((long) ch4 << 32) +
                    ((long) ch5 << 24) + ((long) ch6 << 16) + ((long) ch7 << 8) + ((long) ch8 << 0));
        }
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final short readShort() throws IOException {
        this.position += 2;
        InputStream in = this.dataStream;
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // The short cast makes the result signed: bytes FF FF give -1 here but 65535 from
            // readUnsignedShort.
            return (short) ((ch2 << 8) + (ch1 << 0));
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (short) ((ch1 << 8) + (ch2 << 0));
        }
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final String readUTF() throws IOException {
        this.position += 2;
        return this.dataStream.readUTF();
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        this.position++;
        return this.dataStream.readUnsignedByte();
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        this.position += 2;
        InputStream in = this.dataStream;
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            return ((ch2 << 8) + (ch1 << 0));
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return ((ch1 << 8) + (ch2 << 0));
        }
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    @Override
    public final int skipBytes(int n) {
        // Throws rather than skipping; skipFully is the class's skip path and keeps position in
        // step.
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }
}
