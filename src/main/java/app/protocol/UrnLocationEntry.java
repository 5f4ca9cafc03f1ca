/*
 * Reads urn then location as length-prefixed UTF-8 strings, with no header. write refuses null and
 * throws when either string encodes past 1024 bytes. A failure on location comes after urn is
 * already written.
 */
package app.protocol;

import codec.ByteReader;

// A UPnP device or service: its URN and the location URL it was announced at.
public class UrnLocationEntry {
    public String urn;
    public String location;

    public UrnLocationEntry() {
    }

    public void read(ByteReader reader) {
        urn = reader.readString();
        location = reader.readString();
    }

    public void write(ByteReader writer) {
        if (urn == null) throw new RuntimeException("String _urn cannot be null.");
        writer.writeString(urn, 1024);
        if (location == null) throw new RuntimeException("String _location cannot be null.");
        writer.writeString(location, 1024);
    }
}
