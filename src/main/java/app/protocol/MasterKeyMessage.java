/*
 * A HubMessage carrying one master key, sent as a var-int length followed by that many bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class MasterKeyMessage extends HubMessage {

    /** Master key */
    public byte[] masterKey;

    public MasterKeyMessage() {
    }

    /**
     * Stores the array reference as given, so later changes to that array show up in what write
     * sends.
     */
    public MasterKeyMessage(byte[] masterKey) {
        this.masterKey = masterKey;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        int arsizOfmasterKey = reader.readVarInt();
        // Lengths must be in 0..255; a zero length yields an empty key array.
        if (arsizOfmasterKey < 0) throw new RuntimeException("Array cannot be null.");
        if (arsizOfmasterKey > 255) throw new RuntimeException("Array length over limit.");
        masterKey = new byte[arsizOfmasterKey];
        reader.readBytes(masterKey, 0, arsizOfmasterKey);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // A null key throws after the header has already been written; the 255 cap mirrors read.
        int arsizOfMasterKey = (masterKey != null) ? masterKey.length : -1;
        if (arsizOfMasterKey < 0) throw new RuntimeException("_masterKey can not be null.");
        if (arsizOfMasterKey > 255) throw new RuntimeException("Array _masterKey length over limit.");
        writer.writeVarInt(arsizOfMasterKey);
        writer.writeBytes(masterKey, 0, arsizOfMasterKey);
    }

    public static final int ID = 1047;
}
