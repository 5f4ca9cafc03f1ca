/*
 * Serializes a record header with no message header of its own: a long, a DeveloperType ordinal, a
 * second long, a nested Version and a StatState ordinal. read replaces every field with fresh
 * values, and write needs recordKind, meta and status to be non-null.
 */
package app.protocol;

import app.time.Version;
import codec.ByteReader;

public class RecordHeader {
    public long timestamp;
    public DeveloperType recordKind;
    public long sequence;
    public Version meta;
    public StatState status;

    public RecordHeader() {
    }

    public RecordHeader(long timestamp, DeveloperType recordKind, long sequence, Version meta, StatState status) {
        this.timestamp = timestamp;
        this.recordKind = recordKind;
        this.sequence = sequence;
        this.meta = meta;
        this.status = status;
    }

    public void read(ByteReader r) {
        timestamp = r.readLong();
        recordKind = DeveloperType.values()[r.readInt()];
        sequence = r.readLong();
        meta = new Version();
        meta.readFrom(r);
        status = StatState.values()[r.readInt()];
    }

    public void write(ByteReader w) {
        w.writeLong(timestamp);
        w.writeInt(recordKind.ordinal());
        w.writeLong(sequence);
        meta.writeTo(w);
        w.writeInt(status.ordinal());
    }
}
