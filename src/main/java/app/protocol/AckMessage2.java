/*
 * Hub message with type id 1020 that carries only the common header, so reading and writing each
 * touch nothing else.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 1020: AckMessage2(HubMessage)
 * HubMessage with no additional fields.
*/
public class AckMessage2 extends HubMessage {

  @Override
  public int getTypeId() {
    return 1020;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);
  }
}
