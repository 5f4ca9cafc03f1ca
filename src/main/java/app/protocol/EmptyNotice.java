package app.protocol;

import app.transport.ByteReader;
import app.transport.HubMessage;

public class EmptyNotice extends HubMessage {
    @Override
    public int getTypeId() {
        return 40050;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
    }
}
