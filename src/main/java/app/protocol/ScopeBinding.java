/*
 * Wraps one Permission after the header, with the same layout as RuleMessage. read always builds a
 * new Permission before filling it. write calls permission.write directly, so a message built with
 * the no-argument constructor cannot be sent until permission is set.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16087: one permission, the same shape as SessionMessage (16086).
 */
public class ScopeBinding extends HubMessage {
    public static final int ID = 16087;
    public Permission permission;

    public ScopeBinding() {
        super();
    }

    public ScopeBinding(Permission permission) {
        super();
        this.permission = permission;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        permission = new Permission();
        permission.read(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        permission.write(writer);
    }
}
