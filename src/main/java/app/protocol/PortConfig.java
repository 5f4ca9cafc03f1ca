/*
 * Holds a port's priority, mode, timeout, retry count and flags as short, byte, short, short,
 * byte. There are no length prefixes, so field order alone defines the layout, and readFrom and
 * writeTo must keep it in step.
 */
package app.protocol;

import codec.ByteReader;

public class PortConfig {

    public short priority;

    public byte mode;

    public short timeout;

    public short retryCount;

    public byte flags;

    public void readFrom(ByteReader reader) {
        priority = reader.readShort();
        mode = reader.readByte();
        timeout = reader.readShort();
        retryCount = reader.readShort();
        flags = reader.readByte();
    }

    public void writeTo(ByteReader writer) {
        writer.writeShort(priority);
        writer.writeByte(mode);
        writer.writeShort(timeout);
        writer.writeShort(retryCount);
        writer.writeByte(flags);
    }
}
