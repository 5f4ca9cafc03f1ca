/*
 * Serializes a hub message that carries a raw byte array as header, then a length int, then the
 * bytes; readFrom and writeTo use this same order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class BinaryPayload extends HubMessage {
    public byte[] data;

    public BinaryPayload() {
    }

    public BinaryPayload(byte[] data) {
        this.data = data;
    }

    @Override
    public int getTypeId() {
        return 40052;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        int len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        this.data = FirmwareImage.readByteArray(data, len);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        // A null array becomes -1, so the negative check below rejects it before anything past the
        // header is written.
        int len = ((this.data != null) ? this.data.length : -1);
        if (len < 0) throw new RuntimeException("Data can not be null.");
        data.writeInt(len);
        data.writeBytes(this.data, 0, len);
    }
}
