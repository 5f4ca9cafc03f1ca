/*
 * Sends one short as two little-endian bytes after the header. Values from 32768 upward as
 * unsigned bits read back negative, because readShort restores a signed short.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16015: one short id.
 */
public class ShortValueMessage2 extends HubMessage {
    public static final int ID = 16015;
    public short value;

    public ShortValueMessage2() {
        super();
    }

    public ShortValueMessage2(short value) {
        super();
        this.value = value;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        value = reader.readShort();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeShort(value);
    }
}
