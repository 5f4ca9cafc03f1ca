/*
 * Decodes one byte from a ByteReader into two flags, bit 0 and bit 1, and ignores the other six
 * bits.
 */
package app.hvac;

import codec.ByteReader;

public class CapabilityFlags {

    public boolean bitZero;
    public boolean bitOne;

    public static CapabilityFlags read(ByteReader buf) {
        CapabilityFlags o = new CapabilityFlags();
        o.readFlags(buf);
        return o;
    }

    private void readFlags(ByteReader buf) {
        byte value2 = buf.readByte();
        this.bitZero = (value2 & 1) != 0;
        this.bitOne = ((byte) (value2 >> 1) & 1) != 0;
    }
}
