/*
 * Holds a fixed-layout record read from a ByteReader: a short followed by eight bytes, each kept
 * as read.
 */
package app.hvac;

import codec.ByteReader;

public class RecordBlock {
    public short shortCode;
    public byte byteFirst;
    public byte byteSecond;
    public byte byteThird;
    public byte byteFourth;
    public byte byteFifth;
    public byte byteSixth;
    public byte byteSeventh;
    public byte byteEighth;

    public static RecordBlock parseBlock(ByteReader reader) {
        RecordBlock block = new RecordBlock();
        block.readFields(reader);
        return block;
    }

    /**
     * The order of these reads is the record's layout. Snapshot parses a key's bytes through this
     * method.
     */
    private void readFields(ByteReader reader) {
        shortCode = reader.readShort();
        byteFirst = reader.readByte();
        byteSecond = reader.readByte();
        byteThird = reader.readByte();
        byteFourth = reader.readByte();
        byteFifth = reader.readByte();
        byteSixth = reader.readByte();
        byteSeventh = reader.readByte();
        byteEighth = reader.readByte();
    }

}
