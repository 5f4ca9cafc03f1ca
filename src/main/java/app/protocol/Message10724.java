/*
 * read and write touch nothing past the header, so a received instance holds no data beyond what
 * readHeader stores, plus its type id.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10724. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class Message10724 extends HubMessage {
    public static final int ID = 10724;

    public Message10724() {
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
