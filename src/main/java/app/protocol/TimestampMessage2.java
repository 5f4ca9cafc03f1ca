/*
 * Message type 16102 carrying one long after the header, written and read with writeLong and
 * readLong and no validation.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TimestampMessage2 extends HubMessage {
    public long timestamp;

    @Override
    public int getTypeId() {
        return 16102;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        timestamp = data.readLong();
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeLong(timestamp);
    }
}
