/*
 * Holds one address record and reads or writes it in a fixed order: three version bytes, the port
 * as a short, an int-prefixed address of at most 3 bytes, then the text string. readFrom and
 * writeTo must stay in step field by field, since nothing in the stream marks where a field
 * starts.
 */
package app.protocol;

import codec.ByteReader;

public class AddressTextEntry {
  public byte versionMajor;
  public byte versionMinor;
  public byte versionPatch;
  public short port;
  public byte[] address;
  public String text;

  public AddressTextEntry() {}

  public AddressTextEntry(byte versionMajor, byte versionMinor, byte versionPatch, short port, byte[] address, String text) {
    this.versionMajor = versionMajor;
    this.versionMinor = versionMinor;
    this.versionPatch = versionPatch;
    this.port = port;
    this.address = address;
    this.text = text;
  }

  public void readFrom(ByteReader buf) {
    versionMajor = buf.readByte();
    versionMinor = buf.readByte();
    versionPatch = buf.readByte();
    port = buf.readShort();
    int bufLen = buf.readInt();
    if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    // The 0 to 3 length range is enforced the same way on both sides, so a 4-byte address fails on
    // write and on read.
    if (bufLen > 3) {throw new RuntimeException("Array address length over limit.");}
    address = new byte[bufLen];
    buf.readBytes(address, 0, address.length);
    text = buf.readString();
  }

  public void writeTo(ByteReader buf) {
    buf.writeByte(versionMajor);
    buf.writeByte(versionMinor);
    buf.writeByte(versionPatch);
    buf.writeShort(port);
    int bufLen;
    bufLen = (null != address) ? address.length : -1;
    if (bufLen < 0) { throw new RuntimeException("address can not be null."); }
    if (bufLen > 3) { throw new RuntimeException("Array address length over limit."); }
    buf.writeInt(bufLen);
    buf.writeBytes(address, 0, bufLen);
    // A null text throws only after the version bytes, port and address are already in buf.
    if (null == text) { throw new RuntimeException("String _text cannot be null."); }
    buf.writeString(text, 2048);
  }
}
