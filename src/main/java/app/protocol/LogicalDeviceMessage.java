/*
 * Hub message carrying one AttributeSet2 after the header. Deserialize creates it; serialize
 * throws NullPointerException if logicalDevice is null.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class LogicalDeviceMessage extends HubMessage {
  @Override public int getTypeId() { return 16013; }

  public AttributeSet2 logicalDevice;

  public void deserialize(ByteReader buf) {
    readHeader(buf);

    logicalDevice = new AttributeSet2();
    logicalDevice.readFrom(buf);
  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);

    logicalDevice.writeTo(buf);
  }

}
