/*
 * Body is one byte holding the HubRequestResult ordinal, then a ForwardingRule. Reordering the
 * enum constants changes the wire value. A byte outside the enum's range, including values from
 * 128 up that read as negative, makes read throw.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 40301: the bridge's answer to a hub request and the connection it forwards.
 */
public class TypedRecord extends HubMessage {
    public static final int ID = 40301;
    public HubRequestResult recordType;
    public ForwardingRule value;

    public TypedRecord() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        recordType = HubRequestResult.values()[reader.readByte()];
        value = new ForwardingRule();
        value.readFrom(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeByte((byte) recordType.ordinal());
        value.writeTo(writer);
    }
}
