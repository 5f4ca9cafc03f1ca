/*
 * Only the shared hub header is read or written for this type id, through readHeader and
 * writeHeader.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 80. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class IntStringMessage extends HubMessage {
    public static final int ID = 80;

    public IntStringMessage() {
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
