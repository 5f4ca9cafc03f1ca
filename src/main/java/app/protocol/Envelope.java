package app.protocol;

import app.wire.ByteReader;
import app.wire.HubMessage;

public class Envelope extends HubMessage {
    public Credentials body;

    @Override
    public int typeId() {
        return 10404;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.body = new Credentials();
        this.body.readFrom(byteReader);
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        this.body.writeTo(byteReader);
    }
}
