/*
 * Message type 1010 carrying one int, read and written with readInt32 and writeInt32 rather than
 * the readInt and writeInt used elsewhere.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class IdResponse extends HubMessage {
    public int value;

    @Override
    public int getTypeId() {
        return 1010;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        value = data.readInt32();
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeInt32(value);
    }
}
