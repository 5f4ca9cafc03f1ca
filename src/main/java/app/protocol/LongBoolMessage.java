/*
 * Hub message 16104 holding a variable-length long token and a boolean, written and read in that
 * order after the common header. Both fields are primitives, so no null checks are needed.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 16104: LongBoolMessage(HubMessage)
 * A long token and a boolean flag.
*/
public class LongBoolMessage extends HubMessage {
  public long token;
  public boolean enabled;

  @Override
  public int getTypeId() {
    return 16104;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    token = stream.readVarLong();
    enabled = stream.readBoolean();
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    stream.writeVarLong(token);
    stream.writeBoolean(enabled);
  }
}
