/*
 * Record of an int id and two strings, read and written in that order. writeTo throws on a null
 * name or icon; by then the id, and for a null icon also the name, are already in the stream.
 */
package app.protocol;

import codec.ByteReader;

public class NamedIcon {
    public int entryId;
    public String name;
    public String icon;

    public void readFrom(ByteReader data) {
        entryId = data.readInt32();
        name = data.readString();
        icon = data.readString();
    }

    public void writeTo(ByteReader data) {
        data.writeInt32(entryId);
        if(name == null) throw new RuntimeException("String _name cannot be null.");
        data.writeString(name, 256);
        if(icon == null) throw new RuntimeException("String _icon cannot be null.");
        data.writeString(icon, 256);
    }
}
