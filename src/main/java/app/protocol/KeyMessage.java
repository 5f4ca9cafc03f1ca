/*
 * The body is one DeviceEntry. read creates a fresh entry and lets it parse itself; write hands
 * the writer to the stored key, which must be set.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16016: one device entry.
 */
public class KeyMessage extends HubMessage {
    public static final int ID = 16016;
    public DeviceEntry key;

    public KeyMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        key = new DeviceEntry();
        key.readFrom(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        key.writeTo(writer);
    }
}
