/*
 * Message type 2 built on LogMessage that adds no fields: both directions handle the header, then
 * the base fields, in that order.
 */
package app.protocol;

import codec.ByteReader;

/**
 2: ExchangeMessage(LogMessage)
 * Adds no fields of its own.
*/
public class ExchangeMessage extends LogMessage {

  @Override
  public int getTypeId() {
    return 2;
  }

  public void readExtra(ByteReader stream) {
    readHeader(stream);
    readBase(stream);
  }

  public void writeExtra(ByteReader stream) {
    writeHeader(stream);
    writeBase(stream);
  }
}
