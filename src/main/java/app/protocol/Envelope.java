/*
 * Wraps one Credentials object after the message header. readFrom always builds a fresh one, and
 * writeTo needs body set because it is used without a null check.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Envelope extends HubMessage {
    public Credentials body;

    @Override
    public int getTypeId() {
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
