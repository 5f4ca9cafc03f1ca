/*
 * Records a transition between two StatState values, stamped with a compact long timestamp, after
 * the common header. Both states travel as compact-int ordinals, so the order of the StatState
 * constants is part of the wire format. An ordinal with no matching constant makes values()[value]
 * throw.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class StateChange extends HubMessage {

  public long timestamp;
  public StatState fromState;
  public StatState toState;

  @Override
  public int getTypeId() {
    return 10690;
  }

  public void decode(ByteReader reader) {
    readHeader(reader);
    timestamp = reader.readCompactLong();
    int value = reader.readCompactInt();
    fromState = StatState.values()[value];
    value = reader.readCompactInt();
    toState = StatState.values()[value];
  }

  public void encode(ByteReader writer) {
    writeHeader(writer);
    writer.writeCompactLong(timestamp);
    writer.writeCompactInt(fromState.ordinal());
    writer.writeCompactInt(toState.ordinal());
  }
}
