/*
 * Wraps a single long after the shared header; build it with the one-argument constructor to send,
 * or with the empty one before read.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10705: one long value.
 */
public class LongValueMessage extends HubMessage {
    public static final int ID = 10705;
    public long value;

    public LongValueMessage() {
        super();
    }

    public LongValueMessage(long value) {
        super();
        this.value = value;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        value = reader.readLong();
    }

    /**
     * value is a primitive, so an unset message sends 0.
     */
    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(value);
    }
}
