/*
 * Carries a byte level followed by a short index. Reading and writing use these exact widths in
 * this order, so swapping the fields or their types shifts the encoding.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class LevelIndexMessage extends HubMessage {
    public byte level;
    public short index;

    public LevelIndexMessage() {
    }

    public LevelIndexMessage(byte level, short index) {
        this.level = level;
        this.index = index;
    }

    @Override
    public int getTypeId() {
        return 16006;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        level = r.readByte();
        index = r.readShort();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeByte(level);
        w.writeShort(index);
    }
}
