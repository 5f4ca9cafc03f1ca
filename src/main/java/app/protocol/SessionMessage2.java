/*
 * Carries only the common header under its type ID. Neither read nor write touches anything past
 * the header, so any body bytes stay unconsumed.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16082. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class SessionMessage2 extends HubMessage {
    public static final int ID = 16082;

    public SessionMessage2() {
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
