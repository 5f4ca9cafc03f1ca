/*
 * A HubMessage carrying one counter as a var-int after the standard header; read and write mirror
 * each other.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class CounterMessage extends HubMessage {

    public int counter;

    @Override
    public int getTypeId() {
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
