/*
 * Sends the text as a varint byte length followed by UTF-8 bytes. writeString throws when the
 * encoding exceeds 65534 bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10029: the hub settings as JSON text.
 */
public class StringMessage2 extends HubMessage {
    public static final int ID = 10029;
    public String text;

    public StringMessage2() {
        super();
    }

    public StringMessage2(String text) {
        super();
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
        // This check runs after the header is written, so a null text leaves a bare header in the
        // writer when the exception is thrown.
        if (text == null) throw new RuntimeException("String _text cannot be null.");
        writer.writeString(text, 65534);
    }
}
