/*
 * The class adds nothing past the header; getTypeId returning 10685 is what distinguishes it from
 * other header-only messages.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10685. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class MethodInfo extends HubMessage {
    public static final int ID = 10685;

    public MethodInfo() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
    }
}
