/*
 * Carries two boolean flags, two int settings and three byte arrays (key, bridgeKey and publicKey)
 * of at most 255 bytes each, after the inherited header. read and write process the fields in one
 * fixed order, with each array as an int length followed by its raw bytes. Adding or moving a
 * field therefore means changing both methods together.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 1041
 */
public class KeyExchange extends HubMessage
{
    public boolean encrypted;

    public boolean authenticated;

    public int timeout;

    public int retryCount;

    public byte[] key;

    public byte[] bridgeKey;

    public byte[] publicKey;

    @Override
    public int getTypeId()
    {
        return 1041;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        encrypted = buffer.readBoolean();
        authenticated = buffer.readBoolean();
        timeout = buffer.readInt();
        retryCount = buffer.readInt();
        // len is reused for all three arrays. Each count is checked for a negative value and for
        // the 255 cap before allocation, and a zero count gives an empty, non-null array.
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 255) throw new RuntimeException("Array _key length over limit.");
        key = new byte[len];
        buffer.readBytes(key, 0, len);
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 255) throw new RuntimeException("Array _bridgeKey length over limit.");
        bridgeKey = new byte[len];
        buffer.readBytes(bridgeKey, 0, len);
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 255) throw new RuntimeException("Array _publicKey length over limit.");
        publicKey = new byte[len];
        buffer.readBytes(publicKey, 0, len);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeBoolean(encrypted);
        buffer.writeBoolean(authenticated);
        buffer.writeInt(timeout);
        buffer.writeInt(retryCount);
        // All three arrays must be non-null even when empty; a null one throws after the earlier
        // fields are already in the buffer, leaving a partial message behind.
        int len = key != null ? key.length : -1;
        if (len < 0) throw new RuntimeException("_key can not be null.");
        if (len > 255) throw new RuntimeException("Array _key length over limit.");
        buffer.writeInt(len);
        buffer.writeBytes(key, 0, len);
        len = bridgeKey != null ? bridgeKey.length : -1;
        if (len < 0) throw new RuntimeException("_bridgeKey can not be null.");
        if (len > 255) throw new RuntimeException("Array _bridgeKey length over limit.");
        buffer.writeInt(len);
        buffer.writeBytes(bridgeKey, 0, len);
        len = publicKey != null ? publicKey.length : -1;
        if (len < 0) throw new RuntimeException("_publicKey can not be null.");
        if (len > 255) throw new RuntimeException("Array _publicKey length over limit.");
        buffer.writeInt(len);
        buffer.writeBytes(publicKey, 0, len);
    }
}
