/*
 * Hub message 1021 carrying one int after the common header, encoded in variable-length form on
 * both sides; being primitive, it has no null case.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 1021: SingleIntMessage(HubMessage)
 * HubMessage implementation that has one int field.
*/
public class SingleIntMessage extends HubMessage {
  public int value;

  @Override
  public int getTypeId() {
    return 1021;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    value = stream.readVarInt();
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    stream.writeVarInt(value);
  }
}
