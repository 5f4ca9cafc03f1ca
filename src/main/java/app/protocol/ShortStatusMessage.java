/*
 * Sends the mask as two little-endian bytes after the header. readShort restores the sign, so a
 * mask with its top bit set reads back as a negative short with the same bits.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16024: a short mask.
 */
public class ShortStatusMessage extends HubMessage {
    public static final int ID = 16024;
    public short mask;

    public ShortStatusMessage() {
        super();
    }

    public ShortStatusMessage(short mask) {
        super();
        this.mask = mask;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        mask = reader.readShort();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeShort(mask);
    }
}
