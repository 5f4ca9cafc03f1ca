package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16051. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class IntValueMessage2 extends HubMessage {
    public static final int ID = 16051;

    public IntValueMessage2() {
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
