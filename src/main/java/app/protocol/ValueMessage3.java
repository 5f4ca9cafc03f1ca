/*
 * Hub message carrying a single int after the header. With the empty constructor, value stays 0
 * until deserialize reads it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ValueMessage3 extends HubMessage {
  public ValueMessage3() {} // empty constructor

  /** constructor with all params */
  public ValueMessage3(int value) {
    this.value = value;
  }

  @Override public int getTypeId() { return 30001; }

  public int value;

  public void deserialize(ByteReader buf) {
    readHeader(buf);
    value = buf.readInt();

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);
    buf.writeInt(value);

  }

}
