/*
 * Handles only the shared hub header for this type id. readFrom calls readHeader and writeTo calls
 * writeHeader, so no body bytes are read or produced here.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10728. Nothing in the app reads or writes its fields, so only the header is
 * handled.
 */
public class BaseEntryListMessage extends HubMessage {
    public static final int ID = 10728;

    public BaseEntryListMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void readFrom(ByteReader reader) {
        readHeader(reader);
    }

    public void writeTo(ByteReader writer) {
        writeHeader(writer);
    }
}
