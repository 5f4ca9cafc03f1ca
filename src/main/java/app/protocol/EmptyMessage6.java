package app.protocol;

import app.wire.ByteReader;
import app.wire.HubMessage;

public class EmptyMessage6 extends HubMessage {
    @Override
    public int typeId() {
        return 10019;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
    }
}
