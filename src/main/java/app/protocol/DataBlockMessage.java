/*
 * Serializes a hub message holding one byte block: reading and writing both handle the header
 * first, then a packed-int length, then that many bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DataBlockMessage extends HubMessage {
    public byte[] data;

    @Override
    public int getTypeId() {
        return 40053;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        int len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        data = FirmwareImage.readByteArray(r, len);
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        // Null becomes -1, so the check below throws after the header is written but before the
        // length is.
        int len = data != null ? data.length : -1;
        if (len < 0) throw new RuntimeException("Data can not be null.");
        w.writePackedInt(len);
        w.writeBytes(data, 0, len);
    }
}
