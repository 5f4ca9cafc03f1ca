/*
 * Only getTypeId's value distinguishes it; read and write just delegate to the inherited header
 * methods, so no bytes beyond the header are consumed or produced.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10725. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class Message10725 extends HubMessage {
    public static final int ID = 10725;

    public Message10725() {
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
