/*
 * Hub message whose body is one Credentials record. Deserialize builds a new one; serialize needs
 * group to be set.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class GroupMessage extends HubMessage {
  @Override public int getTypeId() { return 10402; }

  public Credentials group;

  public void deserialize(ByteReader buf) {
    readHeader(buf);

    group = new Credentials();
    group.readFrom(buf);
  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);

    group.writeTo(buf);
  }

}
