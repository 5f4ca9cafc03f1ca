/*
 * Wraps a single byte after the message header. It is either built empty and filled by readFrom,
 * or constructed with the value to send.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ByteValue extends HubMessage {
    public byte value;

    public ByteValue() {
    }

    public ByteValue(byte value) {
        this.value = value;
    }

    @Override
    public int getTypeId() {
        return 16004;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.value = byteReader.readByte();
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeByte(this.value);
    }
}
