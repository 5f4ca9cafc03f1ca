/*
 * Carries one short slot after the header, set by the constructor or by readFrom, and both sides
 * use the short encoding.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SlotMessage extends HubMessage {
    public short slot;

    public SlotMessage() {
    }

    public SlotMessage(short slot) {
        this.slot = slot;
    }

    @Override
    public int getTypeId() {
        return 16027;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        slot = r.readShort();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeShort(slot);
    }
}
