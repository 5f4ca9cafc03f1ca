/*
 * A HubMessage wrapping a Permission, which serializes itself after the header through its own
 * read and write.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SessionMessage extends HubMessage {

    public Permission session;

    public SessionMessage() {
    }

    public SessionMessage(Permission session) {
        this.session = session;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        session = new Permission();
        session.read(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // A null session throws NullPointerException here, after the header has already been
        // written.
        session.write(writer);
    }

    public static final int ID = 16086;
}
