/*
 * Reads two ints, a NetworkAddress2 block and the settings string, and writes them back in the
 * same order.
 */
package app.protocol;

import codec.ByteReader;

/**
 * A device the hub discovered on the network (ONVIF and the like): its unit address and its
 * settings as JSON text.
 */
public class DiscoveryRecord {
    public int version;
    public int mode;
    public NetworkAddress2 unit;
    public String settings;

    public DiscoveryRecord() {
    }

    public void readFrom(ByteReader reader) {
        version = reader.readInt();
        mode = reader.readInt();
        unit = new NetworkAddress2();
        unit.read(reader);
        settings = reader.readString();
    }

    public void writeTo(ByteReader writer) {
        writer.writeInt(version);
        writer.writeInt(mode);
        unit.write(writer);
        if (settings == null) throw new RuntimeException("String _settings cannot be null.");
        // The settings text must be non-null and is written with a limit of 65534.
        writer.writeString(settings, 65534);
    }
}
