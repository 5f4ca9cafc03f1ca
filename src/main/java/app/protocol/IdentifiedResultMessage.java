/*
 * Pairs an int id with a TimeSync value: the id comes first, then TimeSync reads or writes its own
 * fields. writeTo requires result to be set.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class IdentifiedResultMessage extends HubMessage {
    public int id;
    public TimeSync result;

    public IdentifiedResultMessage() {
    }

    public IdentifiedResultMessage(int id, TimeSync result) {
        this.id = id;
        this.result = result;
    }

    @Override
    public int getTypeId() {
        return 10714;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        id = r.readInt();
        result = new TimeSync();
        result.read(r);
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(id);
        result.write(w);
    }
}
