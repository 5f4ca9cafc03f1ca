/*
 * Hub message 16085 whose body is one Permission object that encodes itself after the common
 * header.
 */
package app.protocol;

import app.protocol.Permission;
import codec.ByteReader;
import codec.HubMessage;

/**
 16085: SessionWrapperMessage(HubMessage)
 * Wraps a single session object.
*/
public class SessionWrapperMessage extends HubMessage {
  public Permission session;

  public SessionWrapperMessage() {
  }

  public SessionWrapperMessage(Permission session) {
    this.session = session;
  }

  @Override
  public int getTypeId() {
    return 16085;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    session = new Permission();
    session.read(stream);
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    // session must be set before writing; it is called directly with no null check of its own.
    session.write(stream);
  }
}
