/*
 * Message type 10009 carrying one string after the header. writeTo throws on null and passes 65534
 * as writeString's second argument.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TextMessage extends HubMessage {
    public String text;

    @Override
    public int getTypeId() {
        return 10009;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        text = data.readString();
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        if (text == null) throw new RuntimeException("String Data cannot be null.");
        data.writeString(text, 65534);
    }
}
