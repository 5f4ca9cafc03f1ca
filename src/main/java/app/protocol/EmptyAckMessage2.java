package app.protocol;

import base.ByteReader;
import base.HubMessage;

public class EmptyAckMessage2 extends HubMessage {

    @Override
    public int id() {
        return 1045;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
    }
}
