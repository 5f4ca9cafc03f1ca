/*
 * Encodes one connection setting with no header of its own: the type as a one-byte ordinal, a
 * parameter string limited to 2048 on write, and the autoStart flag. Both methods use this same
 * order.
 */
package app.protocol;

import codec.ByteReader;

public class ConnectionConfig {
    public ConnectionType type;
    public String connectionParameters;
    public boolean autoStart;

    public ConnectionConfig() {}

    public ConnectionConfig(ConnectionType type, String connectionParameters, boolean autoStart) {
        this.type = type;
        this.connectionParameters = connectionParameters;
        this.autoStart = autoStart;
    }

    public void readFrom(ByteReader in) {
        // Any byte outside 0..2 makes values() indexing throw ArrayIndexOutOfBoundsException.
        this.type = ConnectionType.values()[in.readByte()];
        this.connectionParameters = in.readString();
        this.autoStart = in.readBoolean();
    }

    public void writeTo(ByteReader out) {
        out.writeByte((byte) this.type.ordinal());
        if (this.connectionParameters == null) {
            throw new RuntimeException("String _connectionParameters cannot be null.");
        }
        out.writeString(this.connectionParameters, 2048);
        out.writeBoolean(this.autoStart);
    }
}
