/*
 * Reads and writes two little-endian ints, start then end, eight bytes in all and with no message
 * header; read and write must keep the same order.
 */
package app.protocol;

import codec.ByteReader;

// One access-list entry: a start id and an end value, each a fixed 4-byte int like Permission.
public class RangeEntry {
    public int start;
    public int end;

    public RangeEntry() {
    }

    public RangeEntry(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void read(ByteReader reader) {
        start = reader.readInt();
        end = reader.readInt();
    }

    public void write(ByteReader writer) {
        writer.writeInt(start);
        writer.writeInt(end);
    }
}
