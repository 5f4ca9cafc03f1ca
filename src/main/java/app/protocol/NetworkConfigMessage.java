package app.protocol;

import transport.ByteReader;
import transport.HubMessage;

public class NetworkConfigMessage extends HubMessage {
  @Override public int getMessageId() { return 10021; }

  public DiscoveryRecord config;

  public void deserialize(ByteReader buf) {
    readHeader(buf);

    config = new DiscoveryRecord();
    config.readFrom(buf);
  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);

    config.writeTo(buf);
  }

}
