/*
 * The body is a single long after the hub header. read and write pass it through unchanged, so
 * both sides must agree on its width.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10691: a removed script group, keyed by fileSize.
 */
public class FileInfo extends HubMessage {
    public static final int ID = 10691;
    public long fileSize;

    public FileInfo() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        fileSize = reader.readLong();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(fileSize);
    }
}
