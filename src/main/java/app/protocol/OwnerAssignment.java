/*
 * Pairs an int id with an AccessControlList written right after it; read creates a fresh list, and
 * write needs acl set because it is not checked.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 11011: an access list for one object id.
 */
public class OwnerAssignment extends HubMessage {
    public static final int ID = 11011;
    public int id;
    public AccessControlList acl;

    public OwnerAssignment() {
        super();
    }

    public OwnerAssignment(int id, AccessControlList acl) {
        super();
        this.id = id;
        this.acl = acl;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        id = reader.readInt();
        acl = new AccessControlList();
        // The list reads its own fields from the same stream, so how much it consumes decides
        // where this message ends.
        acl.readFrom(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(id);
        acl.writeTo(writer);
    }
}
