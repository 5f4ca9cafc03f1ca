/*
 * Holds one int value written at fixed width after the header and read back from the same
 * position.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ValueMessage2 extends HubMessage {
    public int value;

    @Override
    public int getTypeId() {
        return 1004;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        value = r.readInt();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(value);
    }
}
