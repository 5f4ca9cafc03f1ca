/*
 * Carries an IconSize stored as a one-byte ordinal followed by a name string. writeTo throws on a
 * null name. readFrom indexes IconSize.values() by the byte, so a byte outside 0 to 6 throws
 * ArrayIndexOutOfBoundsException.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NamedTypeMessage extends HubMessage {
    public IconSize type;
    public String name;

    public NamedTypeMessage() {
    }

    public NamedTypeMessage(IconSize type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public int getTypeId() {
        return 16044;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        type = IconSize.values()[r.readByte()];
        name = r.readString();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeByte((byte) type.ordinal());
        if (name == null) throw new RuntimeException("String _name cannot be null.");
        w.writeString(name, 256);
    }
}
