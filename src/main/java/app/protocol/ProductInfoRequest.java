/*
 * Message type 10654 holding an int request id followed by a RawBlobs record, whose layout comes
 * from its readFields and writeFields. readFrom always builds a new RawBlobs.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ProductInfoRequest extends HubMessage {
    public int requestId;
    public RawBlobs productInfo;

    @Override
    public int getTypeId() {
        return 10654;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        requestId = data.readInt();
        productInfo = new RawBlobs();
        productInfo.readFields(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeInt(requestId);
        productInfo.writeFields(data);
    }
}
