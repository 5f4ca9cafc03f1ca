/*
 * Body is a ModeCount followed by a little-endian long. read creates a fresh ModeCount, which must
 * consume exactly its own bytes for sequence to line up. write calls object.writeTo directly, so
 * object must be non-null.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 20008: an object and the sequence read up to.
 */
public class TokenRecord extends HubMessage {
    public static final int ID = 20008;
    public ModeCount object;
    public long sequence;

    public TokenRecord() {
        super();
    }

    public TokenRecord(ModeCount object, long sequence) {
        super();
        this.object = object;
        this.sequence = sequence;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        object = new ModeCount();
        object.readFrom(reader);
        sequence = reader.readLong();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        object.writeTo(writer);
        writer.writeLong(sequence);
    }
}
