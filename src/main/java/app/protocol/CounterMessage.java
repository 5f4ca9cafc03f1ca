package app.protocol;

import transport.ByteReader;
import transport.HubMessage;

public class CounterMessage extends HubMessage {

    public int counter;

    @Override
    public int typeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        counter = reader.readVarInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(counter);
    }

    public static final int ID = 1048;
}
