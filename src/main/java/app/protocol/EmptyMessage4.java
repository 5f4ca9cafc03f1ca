/*
 * Hub message with no body; both methods only read or write the common header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyMessage4 extends HubMessage {
  @Override public int getTypeId() { return 10017; }


  public void deserialize(ByteReader buf) {
    readHeader(buf);

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);

  }

}
