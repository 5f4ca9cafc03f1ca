/*
 * Extends the inherited UserAccessList body with a trailing byte array: readFrom and writeTo first
 * run the inherited read and write, then handle an int length (readInt, not the varint used
 * elsewhere) and up to 65536 raw bytes.
 */
package app.protocol;

import codec.ByteReader;

/**
 * Message type 1029: UserAccessList (1030) followed by the hub's extra info as MessagePack bytes,
 * the same pattern as ExtraJsonMessage.
 */
public class Message1029 extends UserAccessList {
    public byte[] extraJson;

    @Override
    public int getTypeId() {
        return 1029;
    }

    public void readFrom(ByteReader in) {
        read(in);
        int len = in.readInt();
        // A negative length counts as null and is rejected; the 65536 cap is checked before the
        // array is allocated.
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 65536) throw new RuntimeException("Array _extraJson length over limit.");
        extraJson = new byte[len];
        in.readBytes(extraJson, 0, len);
    }

    public void writeTo(ByteReader out) {
        write(out);
        if (extraJson == null) throw new RuntimeException("_extraJson can not be null.");
        if (extraJson.length > 65536) throw new RuntimeException("Array _extraJson length over limit.");
        out.writeInt(extraJson.length);
        out.writeBytes(extraJson, 0, extraJson.length);
    }
}
