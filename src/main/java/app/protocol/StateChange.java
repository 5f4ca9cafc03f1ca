package app.protocol;

import app.io.ByteReader;
import app.io.HubMessage;

public class StateChange extends HubMessage {

  public long timestamp;
  public ValueCategory fromState;
  public ValueCategory toState;

  @Override
  public int getMessageType() {
    return 10690;
  }

  public void decode(ByteReader reader) {
    decodeHeader(reader);
    timestamp = reader.readCompactLong();
    int value = reader.readCompactInt();
    fromState = ValueCategory.values()[value];
    value = reader.readCompactInt();
    toState = ValueCategory.values()[value];
  }

  public void encode(ByteReader writer) {
    encodeHeader(writer);
    writer.writeCompactLong(timestamp);
    writer.writeCompactInt(fromState.ordinal());
    writer.writeCompactInt(toState.ordinal());
  }
}
