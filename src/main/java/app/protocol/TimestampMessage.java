/*
 * Holds one long timestamp written with writePackedLong instead of a fixed-width long, so the
 * reader must use readPackedLong to stay aligned.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TimestampMessage extends HubMessage {
    public long timestamp;

    public TimestampMessage() {
    }

    public TimestampMessage(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getTypeId() {
        return 20005;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        timestamp = r.readPackedLong();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writePackedLong(timestamp);
    }
}
