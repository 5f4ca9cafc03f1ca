/*
 * Wraps one RecordHeader payload after the common message header; encode needs payload to be
 * non-null, since it calls payload.write directly.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ContainerMessage2 extends HubMessage {

  public RecordHeader payload;

  @Override
  public int getTypeId() {
    return 10712;
  }

  public void decode(ByteReader reader) {
    readHeader(reader);
    payload = new RecordHeader();
    payload.read(reader);
  }

  public void encode(ByteReader writer) {
    writeHeader(writer);
    payload.write(writer);
  }
}
