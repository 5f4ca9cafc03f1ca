/*
 * Carries two ints, userId then flags, after the header; the two-argument constructor fills them
 * for sending and read overwrites both.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16074: a user id and a flag set.
 */
public class PairValue extends HubMessage {
    public static final int ID = 16074;
    public int userId;
    public int flags;

    public PairValue() {
        super();
    }

    public PairValue(int userId, int flags) {
        super();
        this.userId = userId;
        this.flags = flags;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        userId = reader.readInt();
        flags = reader.readInt();
    }

    /**
     * The two ints are told apart only by position, so write and read must both keep userId first.
     */
    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(userId);
        writer.writeInt(flags);
    }
}
