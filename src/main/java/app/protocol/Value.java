package app.protocol;

import app.wire.ByteReader;
import app.wire.HubMessage;

public class Value extends HubMessage {
    public int value;

    public Value() {
    }

    public Value(int value) {
        this.value = value;
    }

    @Override
    public int typeId() {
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
