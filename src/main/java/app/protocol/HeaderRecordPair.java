/*
 * Pairs a FileEntry with a RecordHeader and serializes them back to back without a message header.
 * read creates fresh instances, while write needs both fields already set.
 */
package app.protocol;

import codec.ByteReader;

public class HeaderRecordPair {
    public FileEntry header;
    public RecordHeader record;

    public HeaderRecordPair() {
    }

    public HeaderRecordPair(FileEntry header, RecordHeader record) {
        this.header = header;
        this.record = record;
    }

    public void read(ByteReader r) {
        header = new FileEntry();
        header.readFrom(r);
        record = new RecordHeader();
        record.read(r);
    }

    public void write(ByteReader w) {
        header.writeTo(w);
        record.write(w);
    }
}
