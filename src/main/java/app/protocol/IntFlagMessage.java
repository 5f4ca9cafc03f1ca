/*
 * For this type id only the hub header is handled: read delegates to readHeader and write to
 * writeHeader.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 11014. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class IntFlagMessage extends HubMessage {
    public static final int ID = 11014;

    public IntFlagMessage() {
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
