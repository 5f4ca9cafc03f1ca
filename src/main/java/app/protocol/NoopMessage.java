/*
 * Has no fields of its own: both directions process only the shared header, leaving the type
 * identifier to mark it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NoopMessage extends HubMessage {

    @Override
    public int getTypeId() {
        return 16032;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
    }
}
