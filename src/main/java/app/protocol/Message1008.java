/*
 * Serializes hub settings: a long mac, a username, two ints, a nested ConnectionConfig and three
 * length-prefixed byte arrays capped at 255 bytes each. read builds a new ConnectionConfig and
 * fresh arrays every time, and write needs every reference set. Field order is the only framing,
 * so read and write must change together.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1008: the hub's settings at the end of setup, saved as a stored hub
 * (same order as the QWHAHubSettings constructor).
 */
public class Message1008 extends HubMessage {
    public static final int ID = 1008;
    public long mac;
    public String username;
    public int timeout;
    public int retryCount;
    public ConnectionConfig connection;
    public byte[] key;
    public byte[] bridgeKey;
    public byte[] publicKey;

    public Message1008() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        mac = reader.readLong();
        username = reader.readString();
        timeout = reader.readInt();
        retryCount = reader.readInt();
        // The nested config reads its own fields from the same stream, so how much it consumes
        // decides where the key length begins.
        connection = new ConnectionConfig();
        connection.readFrom(reader);
        int keyLen = reader.readVarInt();
        // Each array is a varint length then raw bytes; a negative length counts as null and is
        // rejected, and the cap is checked before allocating.
        if (keyLen < 0) throw new RuntimeException("Array cannot be null.");
        if (keyLen > 255) throw new RuntimeException("Array _key length over limit.");
        key = new byte[keyLen];
        reader.readBytes(key, 0, keyLen);
        int bridgeKeyLen = reader.readVarInt();
        if (bridgeKeyLen < 0) throw new RuntimeException("Array cannot be null.");
        if (bridgeKeyLen > 255) throw new RuntimeException("Array _bridgeKey length over limit.");
        bridgeKey = new byte[bridgeKeyLen];
        reader.readBytes(bridgeKey, 0, bridgeKeyLen);
        int publicKeyLen = reader.readVarInt();
        if (publicKeyLen < 0) throw new RuntimeException("Array cannot be null.");
        if (publicKeyLen > 255) throw new RuntimeException("Array _publicKey length over limit.");
        publicKey = new byte[publicKeyLen];
        reader.readBytes(publicKey, 0, publicKeyLen);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(mac);
        // username must be non-null; 256 is passed to writeString as its bound.
        if (username == null) throw new RuntimeException("String _username cannot be null.");
        writer.writeString(username, 256);
        writer.writeInt(timeout);
        writer.writeInt(retryCount);
        // connection has no null check here, so an unset config fails inside this call after mac,
        // username and the two ints are already written.
        connection.writeTo(writer);
        // A failure in any of these checks leaves the earlier fields in writer; for example a
        // 300-byte bridgeKey throws after key is fully written.
        if (key == null) throw new RuntimeException("_key can not be null.");
        if (key.length > 255) throw new RuntimeException("Array _key length over limit.");
        writer.writeVarInt(key.length);
        writer.writeBytes(key, 0, key.length);
        if (bridgeKey == null) throw new RuntimeException("_bridgeKey can not be null.");
        if (bridgeKey.length > 255) throw new RuntimeException("Array _bridgeKey length over limit.");
        writer.writeVarInt(bridgeKey.length);
        writer.writeBytes(bridgeKey, 0, bridgeKey.length);
        if (publicKey == null) throw new RuntimeException("_publicKey can not be null.");
        if (publicKey.length > 255) throw new RuntimeException("Array _publicKey length over limit.");
        writer.writeVarInt(publicKey.length);
        writer.writeBytes(publicKey, 0, publicKey.length);
    }
}
