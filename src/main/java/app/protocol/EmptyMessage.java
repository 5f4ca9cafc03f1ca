/*
 * Carries nothing beyond the HubMessage header. Both directions only process that header, and ID
 * identifies the type.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyMessage extends HubMessage {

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

    public static final int ID = 10680;
}
