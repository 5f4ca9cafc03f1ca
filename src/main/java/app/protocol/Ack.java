package app.protocol;

import app.wire.ByteReader;
import app.wire.HubMessage;

public class Ack extends HubMessage {
    @Override
    public int typeId() {
        return 204;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
    }
}
