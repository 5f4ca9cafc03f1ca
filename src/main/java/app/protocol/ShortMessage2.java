/*
 * Message type 16021 carrying a single short after the header, with no range checks; reading and
 * writing use readShort and writeShort.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ShortMessage2 extends HubMessage {
    public short code;

    @Override
    public int getTypeId() {
        return 16021;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        code = data.readShort();
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeShort(code);
    }
}
