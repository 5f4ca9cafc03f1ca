/*
 * Has no fields of its own: reading and writing touch only the shared header, so its type
 * identifier is its whole content.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ResetMessage extends HubMessage {

    @Override
    public int getTypeId() {
        return 10026;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
    }
}
