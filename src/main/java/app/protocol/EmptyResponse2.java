package app.protocol;

import base.ByteReader;
import base.HubMessage;

public class EmptyResponse2 extends HubMessage {

    @Override
    public int id() {
        return 10590;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
    }
}
