/*
 * Hub message with type id 10023 and no body beyond the common header, so reading and writing each
 * handle only that header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 10023: EmptyMessage3(HubMessage)
 HubMessage implementation that has no additional fields.
*/
public class EmptyMessage3 extends HubMessage {

  @Override
  public int getTypeId() {
    return 10023;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);
  }
}
