/*
 * Fixed-layout endpoint record, read and written field by field in the same order, with deviceKind
 * sent as its enum ordinal in one byte.
 */
package app.protocol;

import codec.ByteReader;

public class EndPointInfo {
  public short shortAddress;
  public byte endpoint;
  public int profile;
  public NeighborRelation deviceKind;
  public byte status;
  public byte level;
  public byte flags;
  public byte reserved;
  public short port;

  public void readFrom(ByteReader buf) {
    shortAddress = buf.readShort();
    endpoint = buf.readByte();
    profile = buf.readInt();
    // Reordering NeighborRelation constants changes the encoding. A byte outside the ordinal range
    // makes this lookup throw ArrayIndexOutOfBoundsException.
    deviceKind = NeighborRelation.values()[buf.readByte()];
    status = buf.readByte();
    level = buf.readByte();
    flags = buf.readByte();
    reserved = buf.readByte();
    port = buf.readShort();
  }

  public void writeTo(ByteReader buf) {
    buf.writeShort(shortAddress);
    buf.writeByte(endpoint);
    buf.writeInt(profile);
    buf.writeByte((byte) deviceKind.ordinal());
    buf.writeByte(status);
    buf.writeByte(level);
    buf.writeByte(flags);
    buf.writeByte(reserved);
    buf.writeShort(port);

  }
}
