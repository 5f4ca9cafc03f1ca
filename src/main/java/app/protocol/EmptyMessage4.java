package app.protocol;

import transport.ByteReader;
import transport.HubMessage;

public class EmptyMessage4 extends HubMessage {
  @Override public int getMessageId() { return 10017; }


  public void deserialize(ByteReader buf) {
    readHeader(buf);

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);

  }

}
