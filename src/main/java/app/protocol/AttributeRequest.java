/*
 * Builds and parses the string-table request: the registry id, then a varint count and that many
 * locale strings. The two-argument constructor is for sending; the empty one lets read fill the
 * fields from the wire.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 11017: asks for one string table, in the client's preferred locales.
 */
public class AttributeRequest extends HubMessage {
    public static final int ID = 11017;
    public int registryId;
    public String[] locales;

    public AttributeRequest() {
        super();
    }

    public AttributeRequest(int registryId, String[] locales) {
        super();
        this.registryId = registryId;
        this.locales = locales;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        registryId = reader.readInt();
        int len = reader.readVarInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        // Read and write both cap the list at 254 locales, and a negative count is treated as a
        // missing array.
        if (len > 254) throw new RuntimeException("Array _locales length over limit.");
        locales = new String[len];
        for (int i = 0; i < len; i++) {
            locales[i] = reader.readString();
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(registryId);
        if (locales == null) throw new RuntimeException("_locales can not be null.");
        if (locales.length > 254) throw new RuntimeException("Array _locales length over limit.");
        writer.writeVarInt(locales.length);
        for (String s : locales) {
            if (s == null) throw new RuntimeException("_locales array has null element.");
            // Every locale goes to writeString with the same limit of 127. A null entry throws
            // after the earlier entries are already written.
            writer.writeString(s, 127);
        }
    }
}
