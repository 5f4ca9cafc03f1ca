/*
 * Header-only message under type id 10590. It carries no fields of its own in either direction.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyResponse2 extends HubMessage {

    @Override
    public int getTypeId() {
        return 10590;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
    }
}
