package app.hvac;

import codec.ByteReader;

public class TimedRecord {

    public short shortOffset;
    public short shortLength;
    public long timestamp;
    public byte flagsByte;

    /**
     * Reads 13 bytes: two shorts (2+2), a long (8), then one byte.
     */
    public static TimedRecord parseRecord(ByteReader reader) {
        TimedRecord record = new TimedRecord();
        record.readFields(reader);
        return record;
    }

    private void readFields(ByteReader reader) {
        shortOffset = reader.readShort();
        shortLength = reader.readShort();
        timestamp = reader.readLong();
        // The top bit is masked off, so flagsByte is always 0..127.
        flagsByte = (byte) (0x7F & reader.readByte());
    }
}
