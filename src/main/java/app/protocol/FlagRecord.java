/*
 * Common header followed by a long createdAt, a boolean enabled and a single byte code, under type
 * id 16105. Both methods must keep this order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class FlagRecord extends HubMessage {
  public long createdAt;

  public boolean enabled;

  public byte code;

  @Override
  public int getTypeId() {
    return 16105;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.createdAt = byteReader.readLong();
    this.enabled = byteReader.readBoolean();
    this.code = byteReader.readByte();
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    byteReader.writeLong(this.createdAt);
    byteReader.writeBoolean(this.enabled);
    byteReader.writeByte(this.code);
  }

}
