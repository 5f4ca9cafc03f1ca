/*
 * Sends a TextKind byte, a text string and a nested PluginDescriptor after the message header, in
 * that order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TextMessage2 extends HubMessage {
    public TextKind kind;
    public String text;
    public PluginDescriptor format;

    @Override
    public int getTypeId() {
        return 10727;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.kind = TextKind.values()[byteReader.readByte()];
        this.text = byteReader.readString();
        this.format = new PluginDescriptor();
        this.format.readFrom(byteReader);
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeByte((byte) this.kind.ordinal());
        if (this.text == null) {
            throw new RuntimeException("String _text cannot be null.");
        } else {
            // The char literal widens to the int 65535, which is the cap given to writeString.
            // format has no null check and must be set before writing.
            byteReader.writeString(this.text, '\uffff');
            this.format.writeTo(byteReader);
        }
    }
}
