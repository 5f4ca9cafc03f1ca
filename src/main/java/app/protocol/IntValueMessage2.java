/*
 * The body is a single int after the hub header, read and written as it stands.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16051: the hub's answer to a saved HVAC unit (Payload 16050), carrying the unit's
 * channel id.
 */
public class IntValueMessage2 extends HubMessage {
    public static final int ID = 16051;

    /** Channel id of the saved unit */
    public int value;

    public IntValueMessage2() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        value = reader.readInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(value);
    }
}
