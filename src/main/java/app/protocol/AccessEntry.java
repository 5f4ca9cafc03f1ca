/*
 * Encodes one entry as id, flags, a one-byte AttributeType ordinal and a length-prefixed byte
 * payload capped at 65536 bytes. readFrom mirrors writeTo field for field.
 */
package app.protocol;

import codec.ByteReader;

public class AccessEntry {
  public short id;

  public short flags;

  public AttributeType kind;

  public byte[] value;

  public AccessEntry() {
  }

  public AccessEntry(short id,short flags,AttributeType kind,byte[] value) {
    this.id = id;
    this.flags = flags;
    this.kind = kind;
    this.value = value;
  }

  public void readFrom(ByteReader byteReader) {
    this.id = byteReader.readShort();
    this.flags = byteReader.readShort();
    // The byte is used as an index into AttributeType.values(), so the order in which that enum
    // declares its constants is part of the encoding.
    this.kind = AttributeType.values()[byteReader.readByte()];
    int arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    if (arrayLength > 65536)
      throw new RuntimeException("Array _value length over limit.");
    // A length of 0 yields an empty array and reads no payload bytes. Any other length reads
    // exactly that many bytes into the new array.
    this.value = new byte[arrayLength];
    byteReader.readBytes(this.value, 0,arrayLength);
  }

  public void writeTo(ByteReader byteReader) {
    byteReader.writeShort(this.id);
    byteReader.writeShort(this.flags);
    // The kind is written as a single byte ordinal, the counterpart of the index lookup in
    // readFrom.
    byteReader.writeByte((byte)this.kind.ordinal());
    int arrayLength = (this.value != null ? this.value.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("_value can not be null.");
    if (arrayLength > 65536)
      throw new RuntimeException("Array _value length over limit.");
    byteReader.writeInt(arrayLength);
    byteReader.writeBytes(this.value,0, arrayLength);
  }

}
