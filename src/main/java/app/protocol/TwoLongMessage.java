/*
 * Carries only the common header under its type ID. Nothing past the header is read or written, so
 * any body stays unconsumed.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10710. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class TwoLongMessage extends HubMessage {
    public static final int ID = 10710;

    public TwoLongMessage() {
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
