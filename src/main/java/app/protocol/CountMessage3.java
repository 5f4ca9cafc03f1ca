/*
 * Holds one count written with writePackedInt rather than a fixed-width int, so both sides must
 * use the packed form to stay aligned.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class CountMessage3 extends HubMessage {
    public int count;

    @Override
    public int getTypeId() {
        return 1050;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        count = r.readPackedInt();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writePackedInt(count);
    }
}
