/*
 * Carries one int after the header; the one-argument constructor sets it for sending and read
 * overwrites it on receipt.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10704: one index (task id).
 */
public class ModeRequest extends HubMessage {
    public static final int ID = 10704;
    public int mode;

    public ModeRequest() {
        super();
    }

    public ModeRequest(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        mode = reader.readInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // An unset message sends 0, the int default.
        writer.writeInt(mode);
    }
}
