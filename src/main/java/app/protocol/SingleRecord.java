/*
 * Message type 16067 wrapping one ClientInfoEntry. readFrom creates a fresh entry after the
 * header, and writeTo delegates to the entry held in the field.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SingleRecord extends HubMessage {
    public ClientInfoEntry clientInfo;

    @Override
    public int getTypeId() {
        return 16067;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        clientInfo = new ClientInfoEntry();
        clientInfo.readFrom(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        clientInfo.writeTo(data);
    }
}
