/*
 * Hub message carrying one UserCredentials record after the header. Deserialize creates it;
 * serialize writes config directly and throws NullPointerException if it is null.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ZigbeeConfigMessage extends HubMessage {
  @Override public int getTypeId() { return 10405; }

  public UserCredentials config;

  public void deserialize(ByteReader buf) {
    readHeader(buf);

    config = new UserCredentials();
    config.readFrom(buf);
  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);

    config.writeTo(buf);
  }

}
