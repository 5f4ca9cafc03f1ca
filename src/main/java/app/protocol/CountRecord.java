/*
 * A message with type id 16072 that carries one int count after the common header. Both methods
 * keep the header-then-count order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class CountRecord extends HubMessage {
  public int count;

  @Override
  public int getTypeId() {
    return 16072;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.count = byteReader.readInt();
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    byteReader.writeInt(this.count);
  }

}
