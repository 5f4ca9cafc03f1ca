/*
 * Wraps the session record. read creates a fresh ConnectionInfo and lets it parse everything after
 * the header; write emits the header and then hands the writer to the record.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1005: the session record sent after login.
 */
public class ConnectionInfoMessage extends HubMessage {
    public static final int ID = 1005;
    public ConnectionInfo info;

    public ConnectionInfoMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        info = new ConnectionInfo();
        info.readFrom(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        info.writeTo(writer);
    }
}
