/*
 * Reads and writes nothing past the hub header; read calls readHeader and write calls writeHeader.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 20004: only its id is used; no field is known.
 */
public class InfoMessage2 extends HubMessage {
    public static final int ID = 20004;

    public InfoMessage2() {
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
