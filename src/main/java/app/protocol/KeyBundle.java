/*
 * Reads and writes a version int, a timestamp long and two byte arrays in a fixed order. Each
 * array is a varint length followed by that many raw bytes. read and write apply the same limit of
 * 65534 to both arrays, so anything written here can be read back.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16001: the network info, with the two key blocks parsed by Snapshot.
 */
public class KeyBundle extends HubMessage {
    public static final int ID = 16001;
    public int version;
    public long timestamp;
    public byte[] publicKey;
    public byte[] publicKeyBackup;

    public KeyBundle() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        version = reader.readInt();
        timestamp = reader.readLong();
        int publicKeyLen = reader.readVarInt();
        // A negative length is treated as a null array, and a length over 65534 is rejected before
        // allocation. A length of 0 is accepted and yields an empty array.
        if (publicKeyLen < 0) throw new RuntimeException("Array cannot be null.");
        if (publicKeyLen > 65534) throw new RuntimeException("Array _publicKey length over limit.");
        publicKey = new byte[publicKeyLen];
        reader.readBytes(publicKey, 0, publicKeyLen);
        int publicKeyBackupLen = reader.readVarInt();
        if (publicKeyBackupLen < 0) throw new RuntimeException("Array cannot be null.");
        if (publicKeyBackupLen > 65534) throw new RuntimeException("Array _publicKeyBackup length over limit.");
        publicKeyBackup = new byte[publicKeyBackupLen];
        reader.readBytes(publicKeyBackup, 0, publicKeyBackupLen);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(version);
        writer.writeLong(timestamp);
        // Each array is checked just before it is written. A null or oversized second array throws
        // after the version, timestamp and first array are already in the writer.
        if (publicKey == null) throw new RuntimeException("_publicKey can not be null.");
        if (publicKey.length > 65534) throw new RuntimeException("Array _publicKey length over limit.");
        writer.writeVarInt(publicKey.length);
        writer.writeBytes(publicKey, 0, publicKey.length);
        if (publicKeyBackup == null) throw new RuntimeException("_publicKeyBackup can not be null.");
        if (publicKeyBackup.length > 65534) throw new RuntimeException("Array _publicKeyBackup length over limit.");
        writer.writeVarInt(publicKeyBackup.length);
        writer.writeBytes(publicKeyBackup, 0, publicKeyBackup.length);
    }
}
