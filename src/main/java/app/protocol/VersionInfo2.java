/*
 * Sends a name followed by major and minor numbers as variable-length ints, after the message
 * header. The name comes first here, while in TypeDescriptor the ints lead, so the two bodies are
 * laid out differently even though their fields look alike. A null name throws before anything
 * after the header is written.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class VersionInfo2 extends HubMessage {
    public String name;
    public int major;
    public int minor;

    @Override
    public int getTypeId() {
        return 432;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.name = byteReader.readString();
        this.major = byteReader.readVarInt();
        this.minor = byteReader.readVarInt();
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        if (this.name == null) {
            throw new RuntimeException("String name cannot be null.");
        } else {
            byteReader.writeString(this.name, Integer.MAX_VALUE);
            byteReader.writeVarInt(this.major);
            byteReader.writeVarInt(this.minor);
        }
    }
}
