/*
 * Hub message carrying two ints after the header: timeout as a compact int, then retryCount as a
 * plain int, in the same order in both methods.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class CounterMessage3 extends HubMessage {
  @Override public int getTypeId() { return 16031; }

  public int timeout;
  public int retryCount;

  public void deserialize(ByteReader buf) {
    readHeader(buf);
    timeout = buf.readCompactInt();
    retryCount = buf.readInt();

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);
    buf.writeCompactInt(timeout);
    buf.writeInt(retryCount);

  }

}
