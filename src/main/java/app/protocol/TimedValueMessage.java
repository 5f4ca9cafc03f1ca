/*
 * Carries an int id followed by a short status after the header. The constructor sets both fields,
 * and readFrom and writeTo keep the same order and widths.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TimedValueMessage extends HubMessage {
    public int id;
    public short status;

    public TimedValueMessage() {
    }

    public TimedValueMessage(int id, short status) {
        this.id = id;
        this.status = status;
    }

    @Override
    public int getTypeId() {
        return 11016;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        id = r.readInt();
        status = r.readShort();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(id);
        w.writeShort(status);
    }
}
