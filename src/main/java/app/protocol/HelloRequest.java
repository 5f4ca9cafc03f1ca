/*
 * Hub message 10002 carrying a ConnectionInfo, a NetworkAddress2 and two version strings, each
 * nested type encoding itself. Read and write keep the order header, kernelInfo, deviceInfo,
 * kernelVersion, firmwareVersion.
 */
package app.protocol;

import app.protocol.ConnectionInfo;
import app.protocol.NetworkAddress2;
import codec.ByteReader;
import codec.HubMessage;

/**
 10002: HelloRequest(HubMessage)
 * Carries kernel and device info plus the kernel and firmware version strings.
*/
public class HelloRequest extends HubMessage {
  public ConnectionInfo kernelInfo;
  public NetworkAddress2 deviceInfo;
  public String kernelVersion;
  public String firmwareVersion;

  @Override
  public int getTypeId() {
    return 10002;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    kernelInfo = new ConnectionInfo();
    kernelInfo.readFrom(stream);

    deviceInfo = new NetworkAddress2();
    deviceInfo.read(stream);

    kernelVersion = stream.readString();
    firmwareVersion = stream.readString();
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    // Both nested objects must be set before writing, as they are called directly; each version
    // string is refused if null and given 254 as the limit argument.
    kernelInfo.writeTo(stream);
    deviceInfo.write(stream);
    if (kernelVersion != null) {
      stream.writeString(kernelVersion, 254);
    } else {
      throw new RuntimeException("String _kernelVersion cannot be null.");
    }
    if (firmwareVersion != null) {
      stream.writeString(firmwareVersion, 254);
    } else {
      throw new RuntimeException("String _firmwareVersion cannot be null.");
    }
  }
}
