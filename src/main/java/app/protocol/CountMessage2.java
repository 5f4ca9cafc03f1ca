/*
 * Only the hub header is read and written for this type id. read and write go straight to
 * readHeader and writeHeader.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1003. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class CountMessage2 extends HubMessage {
    public static final int ID = 1003;

    public CountMessage2() {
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
