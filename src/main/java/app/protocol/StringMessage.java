/*
 * A HubMessage carrying a single text string after the header, read and written in the same order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class StringMessage extends HubMessage {

    /** User */
    public String text;

    public StringMessage() {
    }

    public StringMessage(String text) {
        this.text = text;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        text = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // A null text throws after the header is written. 254 is passed as writeString's second
        // argument.
        if (text == null) throw new RuntimeException("String user cannot be null.");
        writer.writeString(text, 254);
    }

    public static final int ID = 1011;
}
