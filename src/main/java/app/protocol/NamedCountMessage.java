/*
 * A HubMessage carrying a var-int count and a name string, written and read in that order after
 * the header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NamedCountMessage extends HubMessage {

    public int count;

    /** Name */
    public String name;

    public NamedCountMessage() {
    }

    public NamedCountMessage(int count, String name) {
        this.count = count;
        this.name = name;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        count = reader.readVarInt();
        name = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(count);
        // A null name throws after the header and count are already written. 256 is passed as
        // writeString's second argument.
        if (name == null) throw new RuntimeException("String _name cannot be null.");
        writer.writeString(name, 256);
    }

    public static final int ID = 16100;
}
