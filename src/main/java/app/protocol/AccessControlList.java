/*
 * Reads and writes a fixed header of type, mode, flags and level, followed by a length-prefixed
 * array of AccessEntry records. Both directions visit the fields in the same order, so what
 * writeTo emits is what readFrom expects. Each entry handles its own bytes through
 * AccessEntry.readFrom and writeTo.
 */
package app.protocol;

import codec.ByteReader;

public class AccessControlList {
  public byte type;

  public byte mode;

  public short flags;

  public byte level;

  public AccessEntry[] values;

  public AccessControlList() {
  }

  public AccessControlList(byte type, byte mode, short flags, byte level, AccessEntry[] values) {
    this.type = type;
    this.mode = mode;
    this.flags = flags;
    this.level = level;
    this.values = values;
  }

  public void readFrom(ByteReader byteReader) {
    this.type = byteReader.readByte();
    this.mode = byteReader.readByte();
    this.flags = byteReader.readShort();
    this.level = byteReader.readByte();
    // The entry count is an int that precedes the entries. It is checked before allocation: a
    // negative count is refused here, and 1025 fails the 1024 cap on the next check.
    int arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    if (arrayLength > 1024)
      throw new RuntimeException("Array _values length over limit.");
    this.values = new AccessEntry[arrayLength];
    for (int i = 0; i < arrayLength; i++) {
      this.values[i] = new AccessEntry();
      this.values[i].readFrom(byteReader);
    }
  }

  public void writeTo(ByteReader byteReader) {
    byteReader.writeByte(this.type);
    byteReader.writeByte(this.mode);
    byteReader.writeShort(this.flags);
    byteReader.writeByte(this.level);
    // A null array becomes -1, so the single negative check below rejects null.
    int arrayLength = (this.values != null ? this.values.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("_values can not be null.");
    if (arrayLength > 1024)
      throw new RuntimeException("Array _values length over limit.");
    byteReader.writeInt(arrayLength);
    // Entries are written in index order. A null element aborts the write after the count and all
    // earlier entries have already been emitted.
    for (int i = 0; i < arrayLength; i++) {
      if (this.values[i] != null)
        this.values[i].writeTo(byteReader);
      else 
        throw new RuntimeException("_values array has null element.");
    }
  }

}
