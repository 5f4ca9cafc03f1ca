/*
 * read and write delegate straight to the header methods, so nothing after the header is consumed;
 * the type id 20002 is all that identifies it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 20002. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class MessageBatch extends HubMessage {
    public static final int ID = 20002;

    public MessageBatch() {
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
