/*
 * A HubMessage carrying a single int as a var-int after the header. The no-arg constructor leaves
 * value at 0 for read to fill in.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class IntValueMessage extends HubMessage {

    /** int value */
    public int value;

    public IntValueMessage() {
    }

    public IntValueMessage(int value) {
        this.value = value;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        value = reader.readVarInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(value);
    }

    public static final int ID = 16063;
}
