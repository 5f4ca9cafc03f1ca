/*
 * Sends an empty notice: the header is the whole message, so read and write touch nothing else.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1036: an empty shutdown notice.
 */
public class ShutdownMessage extends HubMessage {
    public static final int ID = 1036;

    public ShutdownMessage() {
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
