/*
 * Hub message with type id 10650 that has no body of its own; reading and writing cover just the
 * common header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 10650: HeartbeatMessage2(HubMessage)
 * HubMessage with no additional fields.
*/
public class HeartbeatMessage2 extends HubMessage {

  @Override
  public int getTypeId() {
    return 10650;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);
  }
}
