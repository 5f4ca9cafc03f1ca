/*
 * Message type 10001 with no fields of its own, so both methods only read or write the HubMessage
 * header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyRequest3 extends HubMessage {
    @Override
    public int getTypeId() {
        return 10001;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
    }
}
