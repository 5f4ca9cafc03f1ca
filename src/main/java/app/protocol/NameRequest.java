/*
 * Carries a single string after the common header under type id 10303.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NameRequest extends HubMessage {
  public String name;
  public NameRequest() {
  }

  @Override
  public int getTypeId() {
    return 10303;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.name = byteReader.readString();
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    // A null name is refused rather than written. The 65534 passed to writeString applies only on
    // write, since readFields reads without a limit.
    if (this.name != null)
      byteReader.writeString(this.name, 65534);
    else
      throw new RuntimeException("String name cannot be null.");
  }

}
