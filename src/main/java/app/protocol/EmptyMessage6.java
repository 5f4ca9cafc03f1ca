/*
 * Has no body: reading and writing touch only the HubMessage header, so the type id alone tells
 * this message apart.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyMessage6 extends HubMessage {
    @Override
    public int getTypeId() {
        return 10019;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
    }
}
