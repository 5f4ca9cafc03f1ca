/*
 * Common header followed by a long timestamp and a short sequence under type id 16017. The order
 * is the same on read and write.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TimestampedRecord extends HubMessage {
  public TimestampedRecord() {
  }
  /**
   * The id parameter is stored as sequence, the short written after the timestamp.
   */
  public TimestampedRecord(long timestamp, short id) {
    this.timestamp = timestamp;
    this.sequence = id;
  }

  public long timestamp;

  public short sequence;

  @Override
  public int getTypeId() {
    return 16017;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.timestamp = byteReader.readLong();
    this.sequence = byteReader.readShort();
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    byteReader.writeLong(this.timestamp);
    byteReader.writeShort(this.sequence);
  }

}
