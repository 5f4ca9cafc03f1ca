/*
 * Serializes a RecordHeader, a ProjectInfo and a one-byte flag after the message header, in the
 * same order for read and write. read always builds fresh nested objects before filling them.
 * write calls into env and details directly, so both must be set before sending.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10804: PairingInfo (10803) plus a flag.
 */
public class RoleGrant extends HubMessage {
    public static final int ID = 10804;
    public RecordHeader env;
    public ProjectInfo details;
    public boolean enabled;

    public RoleGrant() {
        super();
    }

    public RoleGrant(RecordHeader env, ProjectInfo details, boolean enabled) {
        super();
        this.env = env;
        this.details = details;
        this.enabled = enabled;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        env = new RecordHeader();
        env.read(reader);
        details = new ProjectInfo();
        details.readFrom(reader);
        enabled = reader.readBoolean();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        env.write(writer);
        details.writeTo(writer);
        writer.writeBoolean(enabled);
    }
}
