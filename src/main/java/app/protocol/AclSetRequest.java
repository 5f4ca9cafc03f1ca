/*
 * Hub message that holds a flags int, a SecObjectType and an access list. After the shared header,
 * read and write mirror each other field by field: an int, a one-byte ordinal, a varint count,
 * then each RangeEntry.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10410: replaces the access list of one object (id and object type).
 */
public class AclSetRequest extends HubMessage {
    public static final int ID = 10410;
    public int flags;
    public SecObjectType kind;
    public RangeEntry[] acl;

    public AclSetRequest() {
        super();
    }

    public AclSetRequest(int flags, SecObjectType kind, RangeEntry[] acl) {
        super();
        this.flags = flags;
        this.kind = kind;
        this.acl = acl;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        flags = reader.readInt();
        // The byte is used as an index into values(), so a value past the last SecObjectType
        // throws ArrayIndexOutOfBoundsException.
        kind = SecObjectType.values()[reader.readByte()];
        int aclLen = reader.readVarInt();
        // A negative count is treated as a null array and rejected; counts from 0 up to 65534 are
        // accepted.
        if (aclLen < 0) throw new RuntimeException("Array cannot be null.");
        if (aclLen > 65534) throw new RuntimeException("Array _acl length over limit.");
        acl = new RangeEntry[aclLen];
        for (int i = 0; i < aclLen; i++) {
            acl[i] = new RangeEntry();
            acl[i].read(reader);
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(flags);
        writer.writeByte((byte) kind.ordinal());
        // Writing rejects a null list or a null element instead of encoding it, keeping the output
        // within what read accepts.
        if (acl == null) throw new RuntimeException("_acl can not be null.");
        if (acl.length > 65534) throw new RuntimeException("Array _acl length over limit.");
        writer.writeVarInt(acl.length);
        for (RangeEntry e : acl) {
            if (e == null) throw new RuntimeException("_acl array has null element.");
            e.write(writer);
        }
    }
}
