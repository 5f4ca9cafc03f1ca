/*
 * The body is one string after the hub header. write passes Integer.MAX_VALUE as the string limit,
 * so no length cap is set on the writing side.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16041: the hub's icon list (answer to LanguageList 16040) as a JSON array of names.
 */
public class JsonPayload extends HubMessage {
    public static final int ID = 16041;

    /** JSON array of icon names */
    public String json;

    public JsonPayload() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        json = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeString(json, Integer.MAX_VALUE);
    }
}
