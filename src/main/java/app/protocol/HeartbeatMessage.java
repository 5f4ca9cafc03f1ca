/*
 * Has no body fields: read consumes only the hub header and write emits only the hub header for
 * this type id.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16000: an empty request sent during admin start-up.
 */
public class HeartbeatMessage extends HubMessage {
    public static final int ID = 16000;

    public HeartbeatMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
    }
}
