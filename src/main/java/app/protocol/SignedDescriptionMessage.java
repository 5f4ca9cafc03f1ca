/*
 * Hub message carrying a flag and two byte arrays. The layout is the header, a boolean, then
 * signature and description, each as an int length followed by that many raw bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SignedDescriptionMessage extends HubMessage {
  @Override public int getTypeId() { return 10687; }

  public boolean enabled;
  public byte[] signature;
  public byte[] description;

  public void deserialize(ByteReader buf) {
    readHeader(buf);
    enabled = buf.readBoolean();

    int bufLen;
    // Only a negative length is rejected here. A length of 0 yields an empty array and reads no
    // bytes.
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    signature = new byte[bufLen];
    buf.readBytes(signature, 0, signature.length);

    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    description = new byte[bufLen];
    buf.readBytes(description, 0, description.length);

  }

  public void serialize(ByteReader buf) {
    writeHeader(buf);
    buf.writeBoolean(enabled);

    int bufLen;
    bufLen = (null != signature) ? signature.length : -1;
    // A null signature throws after the header and flag are written. A null description throws
    // after the signature has also been written.
    if (bufLen < 0) { throw new RuntimeException("signature can not be null."); }
    buf.writeInt(bufLen);
    buf.writeBytes(signature, 0, bufLen);
    bufLen = (null != description) ? description.length : -1;
    if (bufLen < 0) { throw new RuntimeException("description can not be null."); }
    buf.writeInt(bufLen);
    buf.writeBytes(description, 0, bufLen);

  }

}
