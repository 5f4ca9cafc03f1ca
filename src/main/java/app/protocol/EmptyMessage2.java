/*
 * The message body is empty: read calls only readHeader and write calls only writeHeader for this
 * type id.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10008: an empty request sent during admin start-up.
 */
public class EmptyMessage2 extends HubMessage {
    public static final int ID = 10008;

    public EmptyMessage2() {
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
