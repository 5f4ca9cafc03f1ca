/*
 * Message type 10653 with two ints handled in order, left then right, through readInt32 and
 * writeInt32. There are no checks, so any values pass.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class PairMessage extends HubMessage {
    public int left;
    public int right;

    @Override
    public int getTypeId() {
        return 10653;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        left = data.readInt32();
        right = data.readInt32();
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeInt32(left);
        data.writeInt32(right);
    }
}
