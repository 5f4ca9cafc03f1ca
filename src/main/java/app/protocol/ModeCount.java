/*
 * Pairs a SecObjectType with an int count. The type is sent as its ordinal in one byte, so
 * reordering SecObjectType constants changes the encoding.
 */
package app.protocol;

import codec.ByteReader;

public class ModeCount {
  public SecObjectType unit;
  public int count;


  // empty constructor
  public ModeCount() {}

  public ModeCount(SecObjectType unit, int count) {
    this.unit = unit;
    this.count = count;
  }

  public void readFrom(ByteReader buf) {
    unit = SecObjectType.values()[buf.readByte()];
    count = buf.readInt();
  }

  public void writeTo(ByteReader buf) {
    buf.writeByte((byte) unit.ordinal());
    buf.writeInt(count);
  }
}
