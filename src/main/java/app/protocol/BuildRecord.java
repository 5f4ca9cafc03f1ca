/*
 * Serializes a build entry after the message header: two variable-length longs, a DeveloperType
 * state, the developer and file strings, and a nested Version. readFrom and writeTo must keep that
 * exact order. Writing stops at the first null string it meets.
 */
package app.protocol;

import app.time.Version;
import codec.ByteReader;
import codec.HubMessage;

public class BuildRecord extends HubMessage {
    public long startedAt;
    public long finishedAt;
    public DeveloperType state;
    public String developer;
    public String file;
    public Version meta;

    @Override
    public int getTypeId() {
        return 10713;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.startedAt = byteReader.readVarLong();
        this.finishedAt = byteReader.readVarLong();
        // The state travels as its enum ordinal, so reordering DeveloperType constants changes
        // what encoded values mean. An index outside values() throws
        // ArrayIndexOutOfBoundsException.
        this.state = DeveloperType.values()[byteReader.readVarInt()];
        this.developer = byteReader.readString();
        this.file = byteReader.readString();
        this.meta = new Version();
        this.meta.readFrom(byteReader);
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeVarLong(this.startedAt);
        byteReader.writeVarLong(this.finishedAt);
        byteReader.writeVarInt(this.state.ordinal());
        if (this.developer == null) {
            throw new RuntimeException("String developer cannot be null.");
        } else {
            // Both strings get a cap of 128 on write, while readString is given no matching cap.
            byteReader.writeString(this.developer, 128);
            if (this.file == null) {
                throw new RuntimeException("String file cannot be null.");
            } else {
                byteReader.writeString(this.file, 128);
                // meta is written without a null check, so it must be set before writeTo.
                this.meta.writeTo(byteReader);
            }
        }
    }
}
