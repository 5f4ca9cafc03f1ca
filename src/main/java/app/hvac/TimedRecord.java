/*
 * Holds a record read from a ByteReader as two shorts, a long and a byte.
 */
package app.hvac;

import codec.ByteReader;

public class TimedRecord {

    public short panId;
    public short value;
    public long ieeeAddress;
    public byte channel;

    public static TimedRecord parseRecord(ByteReader reader) {
        TimedRecord record = new TimedRecord();
        record.readFields(reader);
        return record;
    }

    /**
     * The order of these reads is the record's layout; reordering them changes which bytes land in
     * which field.
     */
    private void readFields(ByteReader reader) {
        panId = reader.readShort();
        value = reader.readShort();
        ieeeAddress = reader.readLong();
        // The top bit is masked off, so channel is always 0..127.
        channel = (byte) (0x7F & reader.readByte());
    }
}
