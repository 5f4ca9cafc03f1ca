package app.protocol;

import app.io.ByteReader;
import app.io.HubMessage;

public class ContainerMessage2 extends HubMessage {

  public RecordHeader payload;

  @Override
  public int getMessageType() {
    return 10712;
  }

  public void decode(ByteReader reader) {
    decodeHeader(reader);
    payload = new RecordHeader();
    payload.read(reader);
  }

  public void encode(ByteReader writer) {
    encodeHeader(writer);
    payload.write(writer);
  }
}
