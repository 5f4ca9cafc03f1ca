/*
 * Reads and writes the module message in one fixed order: two longs, the developer and file
 * strings, the language as an enum ordinal byte, and a trailing Version record. The Version record
 * reads and writes itself.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;
import app.time.Version;

/**
 * Message type 10692: a new script group (startId) and endpoint (endId).
 */
public class BaseModuleMessage extends HubMessage {
    public static final int ID = 10692;
    public long startId;
    public long endId;
    public String developer;
    public String file;
    public DeveloperType language;
    public Version primaryInfo;

    public BaseModuleMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        startId = reader.readLong();
        endId = reader.readLong();
        developer = reader.readString();
        file = reader.readString();
        // The byte is used directly as an index into DeveloperType.values(). With LangLua as the
        // only constant, any value other than 0 throws ArrayIndexOutOfBoundsException.
        language = DeveloperType.values()[reader.readByte()];
        primaryInfo = new Version();
        primaryInfo.readFrom(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(startId);
        writer.writeLong(endId);
        if (developer == null) throw new RuntimeException("String _developer cannot be null.");
        // Both strings must be non-null and are passed to writeString with a limit of 128.
        writer.writeString(developer, 128);
        if (file == null) throw new RuntimeException("String _file cannot be null.");
        writer.writeString(file, 128);
        writer.writeByte((byte) language.ordinal());
        primaryInfo.writeTo(writer);
    }
}
