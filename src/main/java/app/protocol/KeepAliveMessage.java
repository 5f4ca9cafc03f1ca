/*
 * Nothing follows the hub header: read calls readHeader and write calls writeHeader for this type
 * id.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 40300: an empty keep-alive for the bridge session.
 */
public class KeepAliveMessage extends HubMessage {
    public static final int ID = 40300;

    public KeepAliveMessage() {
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
