/*
 * Hub message with type id 10651 and no fields past the common header, so both methods only handle
 * that header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 10651: StatusMessage2(HubMessage)
 * HubMessage with no additional fields.
*/
public class StatusMessage2 extends HubMessage {

  @Override
  public int getTypeId() {
    return 10651;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);
  }
}
