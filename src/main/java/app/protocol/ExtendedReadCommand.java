/*
 * A LogMessage with no payload fields of its own. Both directions handle only the header followed
 * by the base fields, in that order.
 */
package app.protocol;

import codec.ByteReader;

public class ExtendedReadCommand extends LogMessage {

    @Override
    public int getTypeId() {
        return ID;
    }

    public void readPayload(ByteReader reader) {
        readHeader(reader);
        readBase(reader);
    }

    public void writePayload(ByteReader writer) {
        writeHeader(writer);
        writeBase(writer);
    }

    public static final int ID = 15005;
}
