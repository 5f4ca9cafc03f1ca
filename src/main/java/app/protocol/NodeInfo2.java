/*
 * Reads and writes a node record in a fixed field order: id, creation time, status, version, two
 * length-prefixed byte arrays and a string. readFrom and writeTo must keep the same order, because
 * the stream carries no field tags.
 */
package app.protocol;

import codec.ByteReader;

public class NodeInfo2 {
  public int nodeId;

  public long createdAt;

  public short status;

  public int version;

  public byte[] nodeDesc;

  public byte[] powerDesc;

  public String sku;

  public void readFrom(ByteReader byteReader) {
    this.nodeId = byteReader.readInt();
    this.createdAt = byteReader.readLong();
    this.status = byteReader.readShort();
    this.version = byteReader.readInt();
    // A negative length prefix is rejected before any bytes are read, and a zero prefix gives an
    // empty array.
    int arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    this.nodeDesc = FirmwareImage.readByteArray(byteReader, arrayLength);
    arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    this.powerDesc = FirmwareImage.readByteArray(byteReader, arrayLength);
    this.sku = byteReader.readString();
  }

  public void writeTo(ByteReader byteReader) {
    byteReader.writeInt(this.nodeId);
    byteReader.writeLong(this.createdAt);
    byteReader.writeShort(this.status);
    byteReader.writeInt(this.version);
    // A null array maps to -1, so the single check below rejects it. For example, a 3-byte
    // nodeDesc writes prefix 3, then those 3 bytes.
    int arrayLength = (this.nodeDesc != null ? this.nodeDesc.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("_nodeDesc can not be null.");
    byteReader.writeInt(arrayLength);
    byteReader.writeBytes(this.nodeDesc,0, arrayLength);
    arrayLength = (this.powerDesc != null ? this.powerDesc.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("_powerDesc can not be null.");
    byteReader.writeInt(arrayLength);
    byteReader.writeBytes(this.powerDesc,0, arrayLength);
    // sku comes last and must be non-null. readFrom reads it back with readString.
    if (this.sku != null)
      byteReader.writeString(this.sku, 64);
    else
      throw new RuntimeException("String _sku cannot be null.");
  }

}
