/*
 * Hub message carrying two longs after the header, startTime then endTime. Both methods must keep
 * that order, since the values carry no labels.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TimestampRangeMessage extends HubMessage {
  @Override public int getTypeId() { return 10683; }

  public long startTime;
  public long endTime;

  public void deserialize(ByteReader buf) {
    readHeader(buf);
    startTime = buf.readLong();
    endTime = buf.readLong();

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);
    buf.writeLong(startTime);
    buf.writeLong(endTime);

  }

}
