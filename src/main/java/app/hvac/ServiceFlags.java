/*
 * Reads one short from a ByteReader and keeps its seven lowest bits as bit0 to bit6, shifting
 * right by one after each test. Bits 7 to 15 are consumed but ignored, so 0x0045 sets bit0, bit2
 * and bit6.
 */
package app.hvac;

import codec.ByteReader;

public class ServiceFlags {

    public boolean bit0;
    public boolean bit1;
    public boolean bit2;
    public boolean bit3;
    public boolean bit4;
    public boolean bit5;
    public boolean bit6;

    public static ServiceFlags read(ByteReader buf) {
        ServiceFlags o = new ServiceFlags();
        o.readBits(buf);
        return o;
    }

    private void readBits(ByteReader buf) {
        short value0 = buf.readShort();
        this.bit0 = (value0 & 1) != 0;
        value0 >>= 1;

        this.bit1 = (value0 & 1) != 0;
        value0 >>= 1;

        this.bit2 = (value0 & 1) != 0;
        value0 >>= 1;

        this.bit3 = (value0 & 1) != 0;
        value0 >>= 1;

        this.bit4 = (value0 & 1) != 0;
        value0 >>= 1;

        this.bit5 = (value0 & 1) != 0;
        value0 >>= 1;

        this.bit6 = (value0 & 1) != 0;
    }
}
