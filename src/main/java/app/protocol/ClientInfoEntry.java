/*
 * Serializes one client entry as two strings, the platform as an enum ordinal byte and an int, in
 * the same order in both directions.
 */
package app.protocol;

import codec.ByteReader;

// One client (phone or tablet) registered for a user. versionMajor is the client id.
public class ClientInfoEntry {
    public String clientDevice;
    public String clientName;
    public ClientPlatform platform;
    public int versionMajor;

    public ClientInfoEntry() {
    }

    public void readFrom(ByteReader reader) {
        clientDevice = reader.readString();
        clientName = reader.readString();
        // The byte indexes ClientPlatform.values() directly, so it must be a valid ordinal; any
        // other value throws ArrayIndexOutOfBoundsException.
        platform = ClientPlatform.values()[reader.readByte()];
        versionMajor = reader.readInt();
    }

    public void writeTo(ByteReader writer) {
        if (clientDevice == null) throw new RuntimeException("String _clientDevice cannot be null.");
        // Both strings must be non-null and are written with a limit of 256.
        writer.writeString(clientDevice, 256);
        if (clientName == null) throw new RuntimeException("String _clientName cannot be null.");
        writer.writeString(clientName, 256);
        writer.writeByte((byte) platform.ordinal());
        writer.writeInt(versionMajor);
    }
}
