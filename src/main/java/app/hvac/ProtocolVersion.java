/*
 * Splits one short from a ByteReader into four 4-bit fields, lowest first, so 0x1234 gives
 * lowNibble 4, nextNibble 3, thirdNibble 2 and highNibble 1; the mask with 15 drops any sign bits
 * the shifts carry in.
 */
package app.hvac;

import codec.ByteReader;

public class ProtocolVersion {
    public byte lowNibble;
    public byte nextNibble;
    public byte thirdNibble;
    public byte highNibble;

    public static ProtocolVersion read(ByteReader buf) {
        ProtocolVersion o = new ProtocolVersion();
        o.readNibbles(buf);
        return o;
    }

    private void readNibbles(ByteReader buf) {
        short value0 = buf.readShort();
        this.lowNibble = (byte) (value0 & 15);
        value0 >>= 4;
        this.nextNibble = (byte) (value0 & 15);
        value0 >>= 4;
        this.thirdNibble = (byte) (value0 & 15);
        this.highNibble = (byte) ((value0 >> 4) & 15);
    }
}
