/*
 * Hub message carrying one user name string after the header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class UserNameMessage extends HubMessage {
  @Override public int getTypeId() { return 16083; }

  public String user;

  public void deserialize(ByteReader buf) {
    readHeader(buf);
    user = buf.readString();

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);
    // A null name throws after the header is already in buf.
    if (null == user) { throw new RuntimeException("String _user cannot be null."); }
    buf.writeString(user, 128);

  }

}
