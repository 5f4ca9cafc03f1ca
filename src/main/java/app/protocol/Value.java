/*
 * Wraps a single int after the message header. The one-argument constructor sets it for sending,
 * and readFrom overwrites it when a message is received.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Value extends HubMessage {
    public int value;

    public Value() {
    }

    public Value(int value) {
        this.value = value;
    }

    @Override
    public int getTypeId() {
        return 16068;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.value = byteReader.readInt();
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeInt(this.value);
    }
}
