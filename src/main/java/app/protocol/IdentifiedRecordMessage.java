/*
 * Pairs an int id with a RecordHeader. readFrom builds a new RecordHeader and lets it read its own
 * fields after the id, and writeTo delegates the same way, so both fields must be set before
 * writing.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class IdentifiedRecordMessage extends HubMessage {
    public int id;
    public RecordHeader record;

    public IdentifiedRecordMessage() {
    }

    public IdentifiedRecordMessage(int id, RecordHeader record) {
        this.id = id;
        this.record = record;
    }

    @Override
    public int getTypeId() {
        return 10807;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        id = r.readInt();
        record = new RecordHeader();
        record.read(r);
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(id);
        record.write(w);
    }
}
