/*
 * Wraps one DeviceAdvertisement after the header. readFields always builds a new body that reads
 * itself, and writeFields delegates to body.write, so body must be set before writing.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NestedRequest extends HubMessage {
  public NestedRequest() {
  }

  public DeviceAdvertisement body;

  @Override
  public int getTypeId() {
    return 16084;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.body = new DeviceAdvertisement();
    this.body.read(byteReader);
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    this.body.write(byteReader);
  }

}
