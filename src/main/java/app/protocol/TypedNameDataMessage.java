/*
 * Carries an IconSize stored as a one-byte ordinal, followed by a NameDataPair that reads and
 * writes its own name and bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TypedNameDataMessage extends HubMessage {
    public IconSize type;
    public NameDataPair entry;

    @Override
    public int getTypeId() {
        return 16045;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        type = IconSize.values()[r.readByte()];
        entry = new NameDataPair();
        entry.read(r);
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeByte((byte) type.ordinal());
        entry.write(w);
    }
}
