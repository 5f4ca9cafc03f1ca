/*
 * Message type 40050 with no body: reading and writing touch only the shared HubMessage header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyNotice extends HubMessage {
    @Override
    public int getTypeId() {
        return 40050;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
    }
}
