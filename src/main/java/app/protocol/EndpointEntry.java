/*
 * Fixed-size record of two bytes, three shorts and an int, read and written in declaration order
 * with no counts or checks. Every value is accepted as it is, so the layout depends only on the
 * primitive ByteReader calls.
 */
package app.protocol;

import codec.ByteReader;

public class EndpointEntry {
    public byte flags;
    public byte priority;
    public short srcPort;
    public short dstPort;
    public short mtu;
    public int address;

    public EndpointEntry() {
    }

    public EndpointEntry(byte flags, byte priority, short srcPort, short dstPort, short mtu, int address) {
        this.flags = flags;
        this.priority = priority;
        this.srcPort = srcPort;
        this.dstPort = dstPort;
        this.mtu = mtu;
        this.address = address;
    }

    /**
     * Nothing here can be null, so the record has no validation. The order of the six reads must
     * match writeTo exactly.
     */
    public void readFrom(ByteReader data) {
        flags = data.readByte();
        priority = data.readByte();
        srcPort = data.readShort();
        dstPort = data.readShort();
        mtu = data.readShort();
        address = data.readInt();
    }

    public void writeTo(ByteReader data) {
        data.writeByte(flags);
        data.writeByte(priority);
        data.writeShort(srcPort);
        data.writeShort(dstPort);
        data.writeShort(mtu);
        data.writeInt(address);
    }
}
