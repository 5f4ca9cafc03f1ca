/*
 * Plain record of an offset and a size, both encoded as variable-length ints, offset first on both
 * sides.
 */
package app.protocol;

import codec.ByteReader;

/**
 IntPair
 * Offset and size.
*/
public class IntPair {
  public int offset;
  public int size;

  public IntPair() {
  }

  public void readFields(ByteReader stream) {
    offset = stream.readVarInt();
    size = stream.readVarInt();
  }

  public void writeFields(ByteReader stream) {
    stream.writeVarInt(offset);
    stream.writeVarInt(size);
  }
}
