package app.protocol;

import transport.ByteReader;
import transport.HubMessage;

public class SessionMessage extends HubMessage {

    public Permission session;

    public SessionMessage() {
    }

    public SessionMessage(Permission session) {
        this.session = session;
    }

    @Override
    public int typeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        session = new Permission();
        session.read(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        session.write(writer);
    }

    public static final int ID = 16086;
}
