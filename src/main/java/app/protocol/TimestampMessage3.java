/*
 * Hub message 16020 with a variable-length long counter followed by a variable-length int count;
 * the order after the common header must match on both sides.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 16020: TimestampMessage3(HubMessage)
 * A long counter and an int count.
*/
public class TimestampMessage3 extends HubMessage {
  public long counter;
  public int count;

  @Override
  public int getTypeId() {
    return 16020;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    counter = stream.readVarLong();
    count = stream.readVarInt();
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    stream.writeVarLong(counter);
    stream.writeVarInt(count);
  }
}
