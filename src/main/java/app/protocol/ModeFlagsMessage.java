/*
 * Carries an int mode and a boolean flag, written and read in that order right after the header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ModeFlagsMessage extends HubMessage {
    public int mode;
    public boolean enabled;

    @Override
    public int getTypeId() {
        return 11012;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        mode = r.readInt();
        enabled = r.readBoolean();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(mode);
        w.writeBoolean(enabled);
    }
}
