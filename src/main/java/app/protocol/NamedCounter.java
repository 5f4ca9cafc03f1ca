/*
 * Record of a string and an int, written name first. A null name throws before anything is
 * written, and writeString gets 128 as its second argument.
 */
package app.protocol;

import codec.ByteReader;

public class NamedCounter {
    public String name;
    public int count;

    public void readFrom(ByteReader data) {
        name = data.readString();
        count = data.readInt();
    }

    public void writeTo(ByteReader data) {
        if(name == null) throw new RuntimeException("String _name cannot be null.");
        data.writeString(name, 128);
        data.writeInt(count);
    }
}
