/*
 * Message type 20011 holding two ints, a LocaleDescriptor and an opaque byte payload. The first
 * int goes through readInt32 and writeInt32, and the second through readInt and writeInt, so each
 * pair must stay matched between the two methods.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class JsonPayload2 extends HubMessage {
    public int sequence;
    public int entryCount;
    public LocaleDescriptor description;
    public byte[] payload;

    @Override
    public int getTypeId() {
        return 20011;
    }

    /**
     * A negative payload length throws. Otherwise the payload is read in one readBytes call after
     * the descriptor.
     */
    public void readFrom(ByteReader data) {
        readHeader(data);
        sequence = data.readInt32();
        entryCount = data.readInt();
        description = new LocaleDescriptor();
        description.readFrom(data);
        int len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        payload = new byte[len];
        data.readBytes(payload, 0, len);
    }

    /**
     * The payload is checked only for null, so an empty array writes a zero count and nothing
     * else.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeInt32(sequence);
        data.writeInt(entryCount);
        description.writeTo(data);
        int len = ((payload != null) ? payload.length : -1);
        if (len < 0) throw new RuntimeException("_jsonMsgPack can not be null.");
        data.writeInt(len);
        data.writeBytes(payload, 0, len);
    }
}
