/*
 * Carries a task id as an int and a StatState sent as one ordinal byte.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10715: the new status of one task.
 */
public class ProfileChange extends HubMessage {
    public static final int ID = 10715;
    public int taskId;
    public StatState status;

    public ProfileChange() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        taskId = reader.readInt();
        // The byte indexes StatState.values() directly, so reordering the enum's constants changes
        // the meaning of every value sent or stored.
        status = StatState.values()[reader.readByte()];
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(taskId);
        writer.writeByte((byte) status.ordinal());
    }
}
