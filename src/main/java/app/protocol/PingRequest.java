/*
 * A message with type id 30000 and no body. Reading and writing touch only the common header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class PingRequest extends HubMessage {
  public PingRequest() {
  }

  @Override
  public int getTypeId() {
    return 30000;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
  }

}
