/*
 * Extends NodeInfo2 by one short: the inherited readFrom/writeTo run first, then the short follows
 * in its variable-length form.
 */
package app.protocol;

import codec.ByteReader;

/**
 ShortValueRecord
 * NodeInfo2 followed by one short value.
*/
public class ShortValueRecord extends NodeInfo2 {
  public short shortValue;

  public ShortValueRecord() {
  }

  public void readFields(ByteReader stream) {
    readFrom(stream);
    shortValue = stream.readVarShort();
  }

  public void writeFields(ByteReader stream) {
    writeTo(stream);
    stream.writeVarShort(shortValue);
  }
}
