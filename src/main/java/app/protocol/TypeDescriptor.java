/*
 * Sends a kind and a version as variable-length ints, followed by a type name, after the message
 * header. The name must be non-null on write, and Integer.MAX_VALUE, the largest int, is passed as
 * its cap instead of the fixed caps other classes use.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TypeDescriptor extends HubMessage {
    public int kind;
    public int version;
    public String typeName;

    @Override
    public int getTypeId() {
        return 433;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.kind = byteReader.readVarInt();
        this.version = byteReader.readVarInt();
        this.typeName = byteReader.readString();
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeVarInt(this.kind);
        byteReader.writeVarInt(this.version);
        if (this.typeName == null) {
            throw new RuntimeException("String typeName cannot be null.");
        } else {
            byteReader.writeString(this.typeName, Integer.MAX_VALUE);
        }
    }
}
