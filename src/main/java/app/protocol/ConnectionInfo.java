/*
 * Decodes the session record as three ints, the user name, the client IP bytes, then a HostInfo
 * block and a NetworkInfo block. Each nested class reads and writes its own part in turn. Every
 * byte array goes through the shared readArray and writeArray helpers, which keep one rule: a
 * varint length from 0 to 256 followed by that many bytes. writeTo needs every nested block and
 * array set, since nothing is defaulted.
 */
package app.protocol;

import codec.ByteReader;

/**
 * Session record the hub sends after login (message 1005): who is logged in from which client,
 * the hub's addresses and connection settings. Byte arrays are varint length-prefixed.
 */
public class ConnectionInfo {
    public int id;
    public int userId;
    public int clientId;
    public String userName;
    public byte[] clientIp;
    public HostInfo header;
    public NetworkInfo network;

    // The hub's external and local addresses, its connection settings and its host address.
    public static class HostInfo {
        public byte[] externalIp;
        public byte[] localIp;
        public ConnectionConfig header;
        public byte[] host;

        /**
         * The ConnectionConfig block sits between the local IP and host arrays on the wire, so
         * these four steps must keep this order.
         */
        public void readFrom(ByteReader in) {
            externalIp = readArray(in);
            localIp = readArray(in);
            header = new ConnectionConfig();
            header.readFrom(in);
            host = readArray(in);
        }

        public void writeTo(ByteReader out) {
            writeArray(out, externalIp, "_externalIp");
            writeArray(out, localIp, "_localIp");
            header.writeTo(out);
            writeArray(out, host, "_host");
        }
    }

    // The connection the hub network uses and the hub's address on it.
    public static class NetworkInfo {
        public ConnectionConfig config;
        public byte[] address;

        public void readFrom(ByteReader in) {
            config = new ConnectionConfig();
            config.readFrom(in);
            address = readArray(in);
        }

        public void writeTo(ByteReader out) {
            config.writeTo(out);
            writeArray(out, address, "_address");
        }
    }

    public ConnectionInfo() {
    }

    public void readFrom(ByteReader in) {
        id = in.readInt();
        userId = in.readInt();
        clientId = in.readInt();
        userName = in.readString();
        clientIp = readArray(in);
        header = new HostInfo();
        header.readFrom(in);
        network = new NetworkInfo();
        network.readFrom(in);
    }

    public void writeTo(ByteReader out) {
        out.writeInt(id);
        out.writeInt(userId);
        out.writeInt(clientId);
        if (userName == null) throw new RuntimeException("String _userName cannot be null.");
        // The user name must be non-null and is written with a limit of 256.
        out.writeString(userName, 256);
        writeArray(out, clientIp, "_clientIp");
        header.writeTo(out);
        network.writeTo(out);
    }

    /**
     * Rejects a negative length or one over 256 before allocating. A varint of 4, for example,
     * reads the next four bytes into a new array, and 0 gives an empty array.
     */
    static byte[] readArray(ByteReader in) {
        int len = in.readVarInt();
        if (len < 0 || len > 256) throw new RuntimeException("Array length over limit.");
        byte[] data = new byte[len];
        in.readBytes(data, 0, len);
        return data;
    }

    /**
     * name only feeds the exception messages. The 256 cap matches readArray, so any array written
     * here can be read back.
     */
    static void writeArray(ByteReader out, byte[] data, String name) {
        if (data == null) throw new RuntimeException(name + " can not be null.");
        if (data.length > 256) throw new RuntimeException("Array " + name + " length over limit.");
        out.writeVarInt(data.length);
        out.writeBytes(data, 0, data.length);
    }
}
