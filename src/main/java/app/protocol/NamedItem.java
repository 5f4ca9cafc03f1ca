/*
 * Pairs an int index with a name, without a message header. The name must be non-null on write,
 * where it is capped at 256, and is read back with no cap argument.
 */
package app.protocol;

import codec.ByteReader;

public class NamedItem {
    public int index;
    public String name;

    public NamedItem() {
    }

    public NamedItem(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public void readFrom(ByteReader byteReader) {
        this.index = byteReader.readInt();
        this.name = byteReader.readString();
    }

    public void writeTo(ByteReader byteReader) {
        byteReader.writeInt(this.index);
        if (this.name == null) {
            throw new RuntimeException("String _name cannot be null.");
        } else {
            byteReader.writeString(this.name, 256);
        }
    }
}
