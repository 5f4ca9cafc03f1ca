/*
 * A HubMessage carrying three byte arrays, an IV, a secret and a bridge secret, each sent as a
 * var-int length followed by that many raw bytes. read and write process them in the same fixed
 * order. If read throws on one array, the arrays after it keep whatever values they held before.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class KeyMaterial extends HubMessage {

    /** Initialization vector */
    public byte[] iv;

    /** Secret */
    public byte[] secret;

    /** Bridge secret */
    public byte[] bridgeSecret;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        // Each length must be in 0..256. A length of zero gives an empty array, and anything out
        // of range throws before allocation.
        int arsizOfiv = reader.readVarInt();
        if (arsizOfiv < 0) throw new RuntimeException("Array cannot be null.");
        if (arsizOfiv > 256) throw new RuntimeException("Array length over limit.");
        // A new array replaces the field on every read, so a reused instance never keeps old bytes
        // in it.
        iv = new byte[arsizOfiv];
        reader.readBytes(iv, 0, arsizOfiv);
        int arsizOfsecret = reader.readVarInt();
        if (arsizOfsecret < 0) throw new RuntimeException("Array cannot be null.");
        if (arsizOfsecret > 256) throw new RuntimeException("Array length over limit.");
        secret = new byte[arsizOfsecret];
        reader.readBytes(secret, 0, arsizOfsecret);
        int arsizOfbridgeSecret = reader.readVarInt();
        if (arsizOfbridgeSecret < 0) throw new RuntimeException("Array cannot be null.");
        if (arsizOfbridgeSecret > 256) throw new RuntimeException("Array length over limit.");
        bridgeSecret = new byte[arsizOfbridgeSecret];
        reader.readBytes(bridgeSecret, 0, arsizOfbridgeSecret);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // Null arrays map to -1 and throw. If a later array fails, the header and the earlier
        // arrays have already been written.
        int arsizOfIv = (iv != null) ? iv.length : -1;
        if (arsizOfIv < 0) throw new RuntimeException("_iv can not be null.");
        if (arsizOfIv > 256) throw new RuntimeException("Array _iv length over limit.");
        writer.writeVarInt(arsizOfIv);
        writer.writeBytes(iv, 0, arsizOfIv);
        int arsizOfSecret = (secret != null) ? secret.length : -1;
        if (arsizOfSecret < 0) throw new RuntimeException("_secret can not be null.");
        if (arsizOfSecret > 256) throw new RuntimeException("Array _secret length over limit.");
        writer.writeVarInt(arsizOfSecret);
        writer.writeBytes(secret, 0, arsizOfSecret);
        int arsizOfBridgeSecret = (bridgeSecret != null) ? bridgeSecret.length : -1;
        if (arsizOfBridgeSecret < 0) throw new RuntimeException("_bridgeSecret can not be null.");
        if (arsizOfBridgeSecret > 256) throw new RuntimeException("Array _bridgeSecret length over limit.");
        writer.writeVarInt(arsizOfBridgeSecret);
        writer.writeBytes(bridgeSecret, 0, arsizOfBridgeSecret);
    }

    public static final int ID = 1056;
}
