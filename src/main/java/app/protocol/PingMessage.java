package app.protocol;

import app.transport.ByteReader;
import app.transport.HubMessage;

public class PingMessage extends HubMessage {
    @Override
    public int getTypeId() {
        return 16110;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
    }
}
