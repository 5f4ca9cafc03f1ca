package app.protocol;

import base.ByteReader;
import base.HubMessage;

public class ValueMessage extends HubMessage {
    public short value;

    @Override
    public int id() {
        return 16046;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.value = in.readShort();
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeShort(this.value);
    }
}
