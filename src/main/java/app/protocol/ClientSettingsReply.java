/*
 * Parses and builds the reply holding two byte arrays. Each array goes on the wire as a varint
 * length followed by that many raw bytes. read and write apply the same range of 0 to 255 to both
 * arrays, so a reply written here can always be read back here.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16069: a client's key and secret, the reply to a client settings request.
 */
public class ClientSettingsReply extends HubMessage {
    public static final int ID = 16069;
    public byte[] clientKey;
    public byte[] clientSecret;

    public ClientSettingsReply() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        // A negative length is rejected as a null array, and a length over 255 is rejected before
        // any allocation. A length of 0 is allowed and yields an empty array.
        int clientKeyLen = reader.readVarInt();
        if (clientKeyLen < 0) throw new RuntimeException("Array cannot be null.");
        if (clientKeyLen > 255) throw new RuntimeException("Array _clientKey length over limit.");
        clientKey = new byte[clientKeyLen];
        reader.readBytes(clientKey, 0, clientKeyLen);
        int clientSecretLen = reader.readVarInt();
        if (clientSecretLen < 0) throw new RuntimeException("Array cannot be null.");
        if (clientSecretLen > 255) throw new RuntimeException("Array _clientSecret length over limit.");
        clientSecret = new byte[clientSecretLen];
        reader.readBytes(clientSecret, 0, clientSecretLen);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // The key is checked and fully written before the secret is checked. A null or oversized
        // secret therefore throws after the key bytes are already in the writer.
        if (clientKey == null) throw new RuntimeException("_clientKey can not be null.");
        if (clientKey.length > 255) throw new RuntimeException("Array _clientKey length over limit.");
        writer.writeVarInt(clientKey.length);
        writer.writeBytes(clientKey, 0, clientKey.length);
        if (clientSecret == null) throw new RuntimeException("_clientSecret can not be null.");
        if (clientSecret.length > 255) throw new RuntimeException("Array _clientSecret length over limit.");
        writer.writeVarInt(clientSecret.length);
        writer.writeBytes(clientSecret, 0, clientSecret.length);
    }
}
