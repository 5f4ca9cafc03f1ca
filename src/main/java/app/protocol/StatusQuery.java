/*
 * Sends an empty query: only the common header is read or written, nothing after it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1053: an empty status query.
 */
public class StatusQuery extends HubMessage {
    public static final int ID = 1053;

    public StatusQuery() {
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
