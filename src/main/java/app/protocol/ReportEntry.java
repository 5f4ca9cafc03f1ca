/*
 * Serializes one report record with no message header: a double timestamp, two nested ModeCount
 * values, a Severity, two shorts, a long hash, then an int array and a byte array, each preceded
 * by its int length. readFrom and writeTo must keep this order field for field.
 */
package app.protocol;

import codec.ByteReader;

public class ReportEntry {
    public double timestamp;
    public ModeCount start;
    public ModeCount end;
    public Severity level;
    public short mode;
    public short status;
    public long hash;
    public int[] codes;
    public byte[] payload;

    public void readFrom(ByteReader byteReader) {
        this.timestamp = byteReader.readDouble();
        this.start = new ModeCount();
        this.start.readFrom(byteReader);
        this.end = new ModeCount();
        this.end.readFrom(byteReader);
        // Severity is stored as a one-byte ordinal. Severity has eight constants, so a byte
        // outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        this.level = Severity.values()[byteReader.readByte()];
        this.mode = byteReader.readShort();
        this.status = byteReader.readShort();
        this.hash = byteReader.readLong();
        // Neither array count has an upper limit; each non-negative count sizes its array before
        // the elements are read.
        int count = byteReader.readInt();
        if (count < 0) {
            throw new RuntimeException("Array cannot be null.");
        } else {
            this.codes = new int[count];

            for (int i = 0; i < count; ++i) {
                this.codes[i] = byteReader.readInt();
            }
        }

        count = byteReader.readInt();
        if (count < 0) {
            throw new RuntimeException("Array cannot be null.");
        } else {
            this.payload = new byte[count];
            // The payload is filled by one readBytes call for count bytes starting at offset 0,
            // not element by element like codes.
            byteReader.readBytes(this.payload, 0, count);
        }
    }

    public void writeTo(ByteReader byteReader) {
        byteReader.writeDouble(this.timestamp);
        // start, end and level are used without null checks, so all three must be set before
        // writing.
        this.start.writeTo(byteReader);
        this.end.writeTo(byteReader);
        byteReader.writeByte((byte) this.level.ordinal());
        byteReader.writeShort(this.mode);
        byteReader.writeShort(this.status);
        byteReader.writeLong(this.hash);
        int length = this.codes != null ? this.codes.length : -1;
        if (length < 0) {
            throw new RuntimeException("_target can not be null.");
        } else {
            byteReader.writeInt(length);

            for (int i = 0; i < length; ++i) {
                byteReader.writeInt(this.codes[i]);
            }

            length = this.payload != null ? this.payload.length : -1;
            if (length < 0) {
                throw new RuntimeException("_data can not be null.");
            } else {
                byteReader.writeInt(length);
                byteReader.writeBytes(this.payload, 0, length);
            }
        }
    }
}
