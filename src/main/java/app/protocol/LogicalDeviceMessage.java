package app.protocol;

import transport.ByteReader;
import transport.HubMessage;

public class LogicalDeviceMessage extends HubMessage {
  @Override public int getMessageId() { return 16013; }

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
