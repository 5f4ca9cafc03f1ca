/*
 * Holds three shorts, read and written in first, second, third order with no message header or
 * length prefix.
 */
package app.protocol;

import codec.ByteReader;

public class ShortTriple {
    public short first;
    public short second;
    public short third;

    public void readFrom(ByteReader byteReader) {
        this.first = byteReader.readShort();
        this.second = byteReader.readShort();
        this.third = byteReader.readShort();
    }

    public void writeTo(ByteReader byteReader) {
        byteReader.writeShort(this.first);
        byteReader.writeShort(this.second);
        byteReader.writeShort(this.third);
    }
}
