/*
 * Holds two longs, first then second, after the shared header; the two-argument constructor fills
 * them for sending and read fills them on receipt.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 20001: the read sequence and the state mark the app has.
 */
public class LongPairMessage extends HubMessage {
    public static final int ID = 20001;
    public long first;
    public long second;

    public LongPairMessage() {
        super();
    }

    public LongPairMessage(long first, long second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    /**
     * Position is all that tells the two longs apart, so read and write must keep first before
     * second.
     */
    public void read(ByteReader reader) {
        readHeader(reader);
        first = reader.readLong();
        second = reader.readLong();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(first);
        writer.writeLong(second);
    }
}
