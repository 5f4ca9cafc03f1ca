/*
 * Hub message carrying one DiscoveryRecord after the header. Deserialize creates a new record;
 * serialize writes config directly and needs it non-null.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NetworkConfigMessage extends HubMessage {
  @Override public int getTypeId() { return 10021; }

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
