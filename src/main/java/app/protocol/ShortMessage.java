/*
 * A HubMessage carrying a single short level, written as a fixed short rather than a var-int,
 * after the header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ShortMessage extends HubMessage {

    public short level;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        level = reader.readShort();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeShort(level);
    }

    public static final int ID = 16008;
}
