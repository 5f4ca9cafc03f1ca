package app.protocol;

import transport.ByteReader;
import transport.HubMessage;

public class EmptyMessage extends HubMessage {

    @Override
    public int typeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
    }

    public static final int ID = 10680;
}
