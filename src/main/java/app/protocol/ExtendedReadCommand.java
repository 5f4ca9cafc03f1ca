package app.protocol;

import codec.ByteReader;

public class ExtendedReadCommand extends LogMessage {

    @Override
    public int getTypeId() {
        return ID;
    }

    public void readPayload(ByteReader reader) {
        readHeader(reader);
        readFields(reader);
    }

    public void writePayload(ByteReader writer) {
        writeHeader(writer);
        writeFields(writer);
    }

    public static final int ID = 15005;
}
