/*
 * Serializes a TimeSync, a ProjectInfo and a one-byte flag after the message header, in that order
 * both ways. read replaces both nested objects with fresh ones each time. write calls first.write
 * and second.writeTo directly, so both must be non-null.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10721: TimedPair (10707) plus a flag.
 */
public class RoleRevoke extends HubMessage {
    public static final int ID = 10721;
    public TimeSync first;
    public ProjectInfo second;
    public boolean enabled;

    public RoleRevoke() {
        super();
    }

    public RoleRevoke(TimeSync first, ProjectInfo second, boolean enabled) {
        super();
        this.first = first;
        this.second = second;
        this.enabled = enabled;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        first = new TimeSync();
        first.read(reader);
        second = new ProjectInfo();
        second.readFrom(reader);
        enabled = reader.readBoolean();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        first.write(writer);
        second.writeTo(writer);
        writer.writeBoolean(enabled);
    }
}
