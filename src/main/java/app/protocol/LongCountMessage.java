/*
 * Holds a long id, an int count and a double offset that travel after the shared message header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16090: progress (offset of count) of the transfer with this id.
 */
public class LongCountMessage extends HubMessage {
    public static final int ID = 16090;
    public long id;
    public int count;
    public double offset;

    public LongCountMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    /**
     * Fields carry no tags, so read and write must keep the same order (header, id, count,
     * offset), or the other side decodes the wrong values.
     */
    public void read(ByteReader reader) {
        readHeader(reader);
        id = reader.readLong();
        count = reader.readInt();
        offset = reader.readDouble();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(id);
        writer.writeInt(count);
        writer.writeDouble(offset);
    }
}
