/*
 * Message type 16022 holding a short, a long, a byte array of at most 32 bytes, a type byte and a
 * boolean, in that order on the wire.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SkuInfo extends HubMessage {
    public short code;
    public long serialNumber;
    public byte[] sku;
    public byte type;
    public boolean enabled;

    @Override
    public int getTypeId() {
        return 16022;
    }

    /**
     * A negative length or one over 32 throws before allocation. The trailing byte and boolean
     * come after the array, so the array's length decides where they start.
     */
    public void readFrom(ByteReader data) {
        readHeader(data);
        code = data.readShort();
        serialNumber = data.readLong();
        int len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 32) throw new RuntimeException("Array _sku length over limit.");
        sku = new byte[len];
        data.readBytes(sku, 0, len);
        type = data.readByte();
        enabled = data.readBoolean();
    }

    /**
     * Mirrors readFrom. A null array or a 33-byte array throws after the short and long are
     * already written.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeShort(code);
        data.writeLong(serialNumber);
        int len = ((sku != null) ? sku.length : -1);
        if (len < 0) throw new RuntimeException("_sku can not be null.");
        if (len > 32) throw new RuntimeException("Array _sku length over limit.");
        data.writeInt(len);
        data.writeBytes(sku, 0, len);
        data.writeByte(type);
        data.writeBoolean(enabled);
    }
}
