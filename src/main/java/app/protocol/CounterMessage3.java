package app.protocol;

import transport.ByteReader;
import transport.HubMessage;

public class CounterMessage3 extends HubMessage {
  @Override public int getMessageId() { return 16031; }

  public int timeout;
  public int retryCount;

  public void deserialize(ByteReader buf) {
    readHeader(buf);
    timeout = (int) buf.readCompactInt();
    retryCount = buf.readInt();

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);
    buf.writeCompactInt(timeout);
    buf.writeInt((int) retryCount);

  }

}
