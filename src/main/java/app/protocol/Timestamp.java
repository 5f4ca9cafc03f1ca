/*
 * Carries a long time, a short zone and an int offset after the message header, read and written
 * in that order. The empty constructor leaves all three at zero until readFrom fills them.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Timestamp extends HubMessage {
    public long time;
    public short zone;
    public int offset;

    public Timestamp() {
    }

    public Timestamp(long time, short zone, int offset) {
        this.time = time;
        this.zone = zone;
        this.offset = offset;
    }

    @Override
    public int getTypeId() {
        return 16026;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.time = byteReader.readLong();
        this.zone = byteReader.readShort();
        this.offset = byteReader.readInt();
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeLong(this.time);
        byteReader.writeShort(this.zone);
        byteReader.writeInt(this.offset);
    }
}
