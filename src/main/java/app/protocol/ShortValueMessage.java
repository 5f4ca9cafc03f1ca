/*
 * Carries one short value after the header, set through the constructor or by readFrom, and both
 * sides use the short read and write calls.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ShortValueMessage extends HubMessage {
    public short value;

    public ShortValueMessage() {
    }

    public ShortValueMessage(short value) {
        this.value = value;
    }

    @Override
    public int getTypeId() {
        return 16010;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        value = r.readShort();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeShort(value);
    }
}
