/*
 * Unpacks one byte read from a ByteReader into five booleans; parseFlags consumes exactly one
 * byte.
 */
package app.hvac;

import codec.ByteReader;

public class FlagsBlock {

    public boolean flagBit0;
    public boolean flagBit1;
    public boolean flagBit2;
    public boolean flagBit3;

    public boolean flagBit4;

    public static FlagsBlock parseFlags(ByteReader bodyReader) {
        FlagsBlock flagsBlock = new FlagsBlock();
        flagsBlock.readFlags(bodyReader);
        return flagsBlock;
    }

    private void readFlags(ByteReader reader) {
        byte flag = reader.readByte();
        flagBit0 = (flag & 0x01) != 0;
        // Each shift promotes the byte to int with sign extension and casts back, so after n
        // shifts bit 0 holds the input's bit n. For 0x06, flagBit0 is false and flagBit1 and
        // flagBit2 are true.
        flagBit1 = (((byte) (flag >> 1)) & 0x01) != 0;
        flagBit2 = (((byte) (((byte) (flag >> 1)) >> 1)) & 0x01) != 0;
        flagBit3 = (((byte) (((byte) (((byte) (flag >> 1)) >> 1)) >> 1)) & 0x01) != 0;
        // The shifts add up to six places, so bit 1 of b is the input's bit 7.
        byte b = ((byte) (((byte) (((byte) (((byte) (flag >> 1)) >> 1)) >> 1)) >> 3));
        flagBit4 = (b & 0x01) != 0 ? true : false;
        // flagBit4 ends up holding the input's top bit, 0x80.
        flagBit4 = (((byte) (b >> 1)) & 0x01) != 0 ? true : false;
    }
}
