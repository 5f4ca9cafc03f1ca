/*
 * Sends one int of flags after the hub header. The int constructor sets the flags for sending; the
 * empty one lets read fill them.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Client flags sent to the bridge before EmptyNotice. The id is not known from the app; it
 * takes the next free id of the 4005x bridge-session group.
 */
public class FlagsMessage extends HubMessage {
    public static final int ID = 40055;
    public int flags;

    public FlagsMessage() {
        super();
    }

    public FlagsMessage(int flags) {
        super();
        this.flags = flags;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        flags = reader.readInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(flags);
    }
}
