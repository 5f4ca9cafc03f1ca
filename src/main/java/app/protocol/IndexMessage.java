/*
 * Carries one index in packed int form, set through the constructor or by readFrom, and both
 * directions use the packed encoding.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class IndexMessage extends HubMessage {
    public int index;

    public IndexMessage() {
    }

    public IndexMessage(int index) {
        this.index = index;
    }

    @Override
    public int getTypeId() {
        return 16101;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        index = r.readPackedInt();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writePackedInt(index);
    }
}
