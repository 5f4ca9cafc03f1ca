/*
 * Body-less message: only the shared header is read or written, under type id 1045.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyAckMessage2 extends HubMessage {

    @Override
    public int getTypeId() {
        return 1045;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
    }
}
