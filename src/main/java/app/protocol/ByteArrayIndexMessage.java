/*
 * Only the hub header is processed for this type id: read delegates to readHeader and write to
 * writeHeader, and nothing after the header is touched.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 40043. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class ByteArrayIndexMessage extends HubMessage {
    public static final int ID = 40043;

    public ByteArrayIndexMessage() {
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
