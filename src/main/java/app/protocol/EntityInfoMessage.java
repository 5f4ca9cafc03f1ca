/*
 * Carries an int id, a nested ModeCount and a label string, in that order after the header.
 * writeTo throws on a null label and passes 256 as writeString's second argument.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EntityInfoMessage extends HubMessage {
    public int id;
    public ModeCount info;
    public String label;

    @Override
    public int getTypeId() {
        return 20009;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        id = r.readInt();
        info = new ModeCount();
        info.readFrom(r);
        label = r.readString();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(id);
        info.writeTo(w);
        if (label == null) throw new RuntimeException("String _name cannot be null.");
        w.writeString(label, 256);
    }
}
