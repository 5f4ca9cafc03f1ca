/*
 * Pairs two int codes with a name and a description, read and written in the same order with no
 * message header. On write, the name is capped at 1024 and the description at 65536, and either
 * one being null throws before it is written.
 */
package app.protocol;

import codec.ByteReader;

public class Descriptor {
    public int kind;
    public int group;
    public String name;
    public String description;

    public Descriptor() {
    }

    public Descriptor(int kind, int group, String name, String description) {
        this.kind = kind;
        this.group = group;
        this.name = name;
        this.description = description;
    }

    public void readFrom(ByteReader byteReader) {
        this.kind = byteReader.readInt();
        this.group = byteReader.readInt();
        // readString takes no cap argument here; the caps appear only in writeTo.
        this.name = byteReader.readString();
        this.description = byteReader.readString();
    }

    public void writeTo(ByteReader byteReader) {
        byteReader.writeInt(this.kind);
        byteReader.writeInt(this.group);
        if (this.name == null) {
            throw new RuntimeException("String _name cannot be null.");
        } else {
            byteReader.writeString(this.name, 1024);
            if (this.description == null) {
                throw new RuntimeException("String _desc cannot be null.");
            } else {
                byteReader.writeString(this.description, 65536);
            }
        }
    }
}
