/*
 * Encodes and decodes a hub message that carries a list of PortStatus records after the common
 * header. Both directions use the same layout: the header, an int count from 0 to 255, then each
 * record through its own readFrom or writeTo.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class AddressListMessage extends HubMessage {
  @Override public int getTypeId() { return 16107; }

  public PortStatus[] addresses;

  public void deserialize(ByteReader buf) {
    readHeader(buf);

    int bufLen;

    // addresses
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    // A negative count is rejected on read. Serialize never writes one, because a null array
    // throws before any count is written.
    if (bufLen > 255) {throw new RuntimeException("Array addresses length over limit.");}
    addresses = new PortStatus[bufLen];
    for (int i = 0; i < bufLen; i++) {
      addresses[i] = new PortStatus();
      addresses[i].readFrom(buf);
    }
  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);

    int bufLen;

    // addresses
    bufLen = (null != addresses) ? addresses.length : -1;
    if (bufLen < 0) { throw new RuntimeException("addresses can not be null."); }
    if (bufLen > 255) { throw new RuntimeException("Array addresses length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      // Elements are checked one at a time, so a null element throws after the records before it
      // are already in buf.
      if (null == addresses[i]) { throw new RuntimeException("addresses array has null element."); }
      addresses[i].writeTo(buf);
    }
  }

}
