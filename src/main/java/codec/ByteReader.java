/*
 * Acts as both decoder and encoder over one array. Every read checks against length and advances
 * position; every write grows the array as needed and extends length. Callers must keep read and
 * write orders identical. The alias methods at the end map onto the same few encodings, so a value
 * written under one name reads back under another.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One growable byte buffer with a cursor, used both to read and to write wire data.
 * Fixed-width ints are little-endian; var ints are 7 bits a byte, low group first; strings are
 * UTF-8 with a varint byte-length prefix. Writes go at the cursor and move the end of valid data
 * past them.
 */
public class ByteReader {

    /**
     * Can be replaced by a larger copy in ensure, so callers must not keep an old reference across
     * writes.
     */
    private byte[] buffer;
    private int position;
    /**
     * End of valid data; reads never go past it even when the array is larger.
     */
    private int length;

    public ByteReader() {
        // Starts empty with 64 bytes of room.
        buffer = new byte[64];
    }

    // Wraps the array without copying it: writes land in the caller's array while they fit.
    public ByteReader(byte[] data) {
        buffer = data;
        length = data.length;
    }

    // Byte size of v written as a varint.
    public static int encodedSize(int v) {
        // Example: 300 has bits above the low seven, so one shift leaves 2 and the size is 2.
        // Negative values shift in zeros and take 5 bytes.
        int size = 1;
        while ((v & ~0x7F) != 0) {
            v >>>= 7;
            size++;
        }
        return size;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Not bounds-checked here; the next read rejects a cursor outside the data.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void seek(int position) {
        setPosition(position);
    }

    public long getLength() {
        return length;
    }

    public long getSize() {
        return getLength();
    }

    public long getLimit() {
        return getLength();
    }

    // Shortening pulls the cursor back too, so setLength(0) starts writing afresh.
    public void setLength(long length) {
        // Growing exposes whatever the array holds past the old end; only bytes that ensure newly
        // added are zeros.
        ensure((int) length);
        this.length = (int) length;
        if (position > this.length) position = this.length;
    }

    public void setLimit(int limit) {
        setLength(limit);
    }

    // The backing array, not a copy; valid data is [0, getLength()).
    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] getData() {
        return getBuffer();
    }

    public byte[] getBytes() {
        return getBuffer();
    }

    public void clear() {
        position = 0;
        length = 0;
    }

    // Absolute read at offset; the cursor does not move.
    public int getInt(int offset) {
        check(offset, 4);
        // Little-endian: the bytes 01 02 00 00 give 0x0201, which is 513.
        return (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8
                | (buffer[offset + 2] & 0xFF) << 16 | (buffer[offset + 3] & 0xFF) << 24;
    }

    private void ensure(int size) {
        if (size > buffer.length) {
            // Grows to at least double the size: 64 bytes needing 65 become 128, so repeated small
            // writes copy rarely.
            buffer = Arrays.copyOf(buffer, Math.max(size, buffer.length * 2));
        }
    }

    private void check(int offset, int count) {
        // Also rejects a negative count, which is what a huge varint length truncates to.
        if (offset < 0 || count < 0 || offset + count > length) {
            throw new IndexOutOfBoundsException("Read past end of data: " + offset + "+" + count + " > " + length);
        }
    }

    private int next() {
        check(position, 1);
        return buffer[position++] & 0xFF;
    }

    private void put(int b) {
        ensure(position + 1);
        // The cast keeps only the low eight bits, which lets writeShort and writeInt pass in
        // shifted ints.
        buffer[position++] = (byte) b;
        if (position > length) length = position;
    }

    public void write(byte[] data, int offset, int count) {
        writeBytes(data, offset, count);
    }

    public void readBytes(byte[] b, int off, int len) {
        check(position, len);
        System.arraycopy(buffer, position, b, off, len);
        position += len;
    }

    public void writeBytes(byte[] b, int off, int len) {
        ensure(position + len);
        System.arraycopy(b, off, buffer, position, len);
        position += len;
        if (position > length) length = position;
    }

    public byte readByte() {
        return (byte) next();
    }

    public void writeByte(byte v) {
        put(v);
    }

    public boolean readBoolean() {
        return next() != 0;
    }

    public void writeBoolean(boolean v) {
        put(v ? 1 : 0);
    }

    public short readShort() {
        // Java evaluates left to right, so the first byte is the low one: 34 12 reads as 0x1234.
        return (short) (next() | next() << 8);
    }

    public void writeShort(short v) {
        put(v);
        put(v >> 8);
    }

    public int readInt() {
        // getInt checks all four bytes first, so a short buffer throws with the cursor unchanged.
        int v = getInt(position);
        position += 4;
        return v;
    }

    public void writeInt(int v) {
        put(v);
        put(v >> 8);
        put(v >> 16);
        put(v >> 24);
    }

    public long readLong() {
        // Masked so a low word with its top bit set does not sign-extend into the high half.
        long lo = readInt() & 0xFFFFFFFFL;
        return lo | (long) readInt() << 32;
    }

    public void writeLong(long v) {
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public void writeDouble(double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    public int readVarInt() {
        return (int) readVarLong();
    }

    public void writeVarInt(int v) {
        // Treats the int as unsigned, so -1 takes five bytes, FF FF FF FF 0F, and readVarInt
        // truncates it back to -1.
        writeVarLong(v & 0xFFFFFFFFL);
    }

    public long readVarLong() {
        long v = 0;
        // Ten bytes cover all 64 bits; if the tenth byte is still flagged to continue, the input
        // is rejected.
        for (int shift = 0; shift < 64; shift += 7) {
            int b = next();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("Malformed varint");
    }

    public void writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            // Sends the low seven bits first, with the high bit marking more to come: 300 becomes
            // AC 02.
            put((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put((int) v);
    }

    public String readString() {
        int size = readVarInt();
        // Checks the whole length before decoding, so a truncated string throws instead of reading
        // stale bytes past length.
        check(position, size);
        String s = new String(buffer, position, size, StandardCharsets.UTF_8);
        position += size;
        return s;
    }

    // maxLen bounds the encoded byte length.
    public void writeString(String s, int maxLen) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // Checked before anything is written, so a string that is too long leaves the buffer
        // unchanged.
        if (b.length > maxLen) {
            throw new IllegalArgumentException("String longer than " + maxLen + " bytes");
        }
        writeVarInt(b.length);
        writeBytes(b, 0, b.length);
    }

    // Other names callers use for the same encodings.
    public int readInt32() { return readInt(); }
    public void writeInt32(int v) { writeInt(v); }
    public int readRawInt() { return readInt(); }
    public void writeRawInt(int v) { writeInt(v); }
    public long readRawLong() { return readLong(); }
    public void writeRawLong(long v) { writeLong(v); }
    public int readPackedInt() { return readVarInt(); }
    public void writePackedInt(int v) { writeVarInt(v); }
    public int readCompactInt() { return readVarInt(); }
    public void writeCompactInt(int v) { writeVarInt(v); }
    public long readPackedLong() { return readVarLong(); }
    public void writePackedLong(long v) { writeVarLong(v); }
    public long readCompactLong() { return readVarLong(); }
    public void writeCompactLong(long v) { writeVarLong(v); }
    public short readVarShort() { return (short) readVarInt(); }
    /**
     * Masks to sixteen bits, so -1 encodes as three bytes, FF FF 03, and readVarShort casts it
     * back.
     */
    public void writeVarShort(short v) { writeVarInt(v & 0xFFFF); }
}
