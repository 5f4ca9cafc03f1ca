/*
 * Describes a script file by its long version, developer and file name. writeTo writes them in
 * that order and readFrom reads them back in the same order.
 */
package app.protocol;

import codec.ByteReader;

public class FileEntry {

    public long version;

    /** Script developer */
    public String developer;

    /** Script file name */
    public String fileName;

    public FileEntry() {
    }

    public FileEntry(long version, String developer, String fileName) {
        this.version = version;
        this.developer = developer;
        this.fileName = fileName;
    }

    public void readFrom(ByteReader reader) {
        version = reader.readLong();
        developer = reader.readString();
        fileName = reader.readString();
    }

    public void writeTo(ByteReader writer) {
        writer.writeLong(version);
        // Both strings must be non-null and are written with 128 as writeString's second argument,
        // while most other types here pass 254 to 256.
        if (developer == null) throw new RuntimeException("String developer cannot be null.");
        writer.writeString(developer, 128);
        if (fileName == null) throw new RuntimeException("String file cannot be null.");
        writer.writeString(fileName, 128);
    }
}
