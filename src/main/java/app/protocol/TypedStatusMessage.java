/*
 * Body is a long token, a one-byte JoinRequestType ordinal, an int level and a short status:
 * fifteen bytes after the header. kind goes by ordinal, so the enum order is part of the format.
 * write needs kind non-null, and an out-of-range byte makes read throw.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16028: progress of a join or update, matched by token.
 */
public class TypedStatusMessage extends HubMessage {
    public static final int ID = 16028;
    public long token;
    public JoinRequestType kind;
    public int level;
    public short status;

    public TypedStatusMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        token = reader.readLong();
        kind = JoinRequestType.values()[reader.readByte()];
        level = reader.readInt();
        status = reader.readShort();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(token);
        writer.writeByte((byte) kind.ordinal());
        writer.writeInt(level);
        writer.writeShort(status);
    }
}
