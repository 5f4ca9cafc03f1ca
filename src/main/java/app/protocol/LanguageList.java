/*
 * Carries no body: read calls only readHeader and write calls only writeHeader for this type id.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16040: asks the hub for its icon list (answered by JsonPayload 16041). Header only.
 */
public class LanguageList extends HubMessage {
    public static final int ID = 16040;

    public LanguageList() {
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
