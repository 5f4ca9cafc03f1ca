/*
 * Fixed-layout record with no header: two longs, a ConnectionType ordinal byte, an int count and a
 * short port, read and written in identical order.
 */
package app.protocol;

import codec.ByteReader;

public class ForwardingRule {
    public long externalStart;
    public long externalEnd;
    public ConnectionType type;
    public int count;
    public short port;

    public void readFrom(ByteReader in) {
        this.externalStart = in.readLong();
        this.externalEnd = in.readLong();
        // A byte outside 0..2 throws from values() indexing.
        this.type = ConnectionType.values()[in.readByte()];
        this.count = in.readInt();
        this.port = in.readShort();
    }

    public void writeTo(ByteReader out) {
        out.writeLong(this.externalStart);
        out.writeLong(this.externalEnd);
        // type must be non-null, or ordinal() throws NullPointerException after the two longs are
        // written.
        out.writeByte((byte) this.type.ordinal());
        out.writeInt(this.count);
        out.writeShort(this.port);
    }
}
