/*
 * One script listing with no header: a timestamp as a variable-length long, a DeveloperType
 * ordinal as a variable-length int, and developer and file strings limited to 128 on write.
 */
package app.protocol;

import codec.ByteReader;

public class ScriptEntry {
    public long timestamp;
    public DeveloperType pluginType;
    public String developer;
    public String file;

    public void readFrom(ByteReader in) {
        this.timestamp = in.readVarLong();
        // An ordinal outside DeveloperType throws from values() indexing.
        this.pluginType = DeveloperType.values()[in.readVarInt()];
        this.developer = in.readString();
        this.file = in.readString();
    }

    public void writeTo(ByteReader out) {
        out.writeVarLong(this.timestamp);
        out.writeVarInt(this.pluginType.ordinal());
        // Both strings must be non-null. A null developer throws after the timestamp and type are
        // already written.
        if (this.developer == null) {
            throw new RuntimeException("String developer cannot be null.");
        }
        out.writeString(this.developer, 128);
        if (this.file == null) {
            throw new RuntimeException("String file cannot be null.");
        }
        out.writeString(this.file, 128);
    }
}
