/*
 * Wraps a single ProjectInfo after the header under type id 10686. readFields always creates a
 * fresh ProjectInfo to decode itself, and writeFields delegates to its writeTo.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ObjectInfoRequest extends HubMessage {
  public ProjectInfo request;

  @Override
  public int getTypeId() {
    return 10686;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.request = new ProjectInfo();
    this.request.readFrom(byteReader);
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    this.request.writeTo(byteReader);
  }

}
