/*
 * Common header plus a long timestamp and one flags byte under type id 16018. This is the same
 * layout as FlagRecord without the boolean.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class LongByteRecord extends HubMessage {

  public long timestamp;

  public byte flags;

  @Override
  public int getTypeId() {
    return 16018;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.timestamp = byteReader.readLong();
    this.flags = byteReader.readByte();
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    byteReader.writeLong(this.timestamp);
    byteReader.writeByte(this.flags);
  }

}
