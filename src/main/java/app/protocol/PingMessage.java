/*
 * Message type 16110 with no body of its own; reading and writing cover only the HubMessage
 * header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class PingMessage extends HubMessage {
    @Override
    public int getTypeId() {
        return 16110;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
    }
}
