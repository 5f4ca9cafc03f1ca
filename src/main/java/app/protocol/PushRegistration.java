/*
 * Hub message 1009 carrying a client platform, a device string, a push token string, a
 * variable-length sequence and a service string; the full constructor fills every field so the
 * message can be written directly.
 */
package app.protocol;

import app.protocol.ClientPlatform;
import codec.ByteReader;
import codec.HubMessage;

/**
 1009: PushRegistration(HubMessage)
 * Registers a client device and its push token for a service.
*/
public class PushRegistration extends HubMessage {
  public ClientPlatform deviceType;
  public String clientDevice;
  public String clientPnToken;
  public long sequence;
  public String service;

  public PushRegistration() {}
  public PushRegistration(ClientPlatform deviceType, String clientDevice,
                             String clientPnToken, long sequence, String service) {
    this.deviceType = deviceType;
    this.clientDevice = clientDevice;
    this.clientPnToken = clientPnToken;
    this.sequence = sequence;
    this.service = service;
  }

  @Override
  public int getTypeId() {
    return 1009;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    // The platform travels as its ordinal in a single byte; an index outside
    // ClientPlatform.values() throws ArrayIndexOutOfBoundsException.
    deviceType = ClientPlatform.values()[stream.readByte()];
    clientDevice = stream.readString();
    clientPnToken = stream.readString();
    sequence = stream.readVarLong();
    service = stream.readString();
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    stream.writeByte((byte)deviceType.ordinal());
    // Null strings throw; device and token get 1024 as the limit argument, and service gets 254.
    if (clientDevice != null) {
      stream.writeString(clientDevice, 1024);
    } else {
      throw new RuntimeException("String _clientDevice cannot be null.");
    }
    if (clientPnToken != null) {
      stream.writeString(clientPnToken, 1024);
    } else {
      throw new RuntimeException("String _clientPnToken cannot be null.");
    }
    // The sequence sits between the token and the service on both sides.
    stream.writeVarLong(sequence);
    if (service != null) {
      stream.writeString(service, 254);
    } else {
      throw new RuntimeException("String service cannot be null.");
    }
  }
}
