/*
 * Holds an index range, a SecObjectType role and a flags word, read and written in that order as
 * int, int, byte, int. The role travels as its enum ordinal, so reordering the SecObjectType
 * constants changes what existing data decodes to.
 */
package app.protocol;

import codec.ByteReader;

public class Permission {

  public int startIndex;
  public int endIndex;
  public SecObjectType role;
  public int flags;

  public Permission() {
  }

  public Permission(int value1, int value2, SecObjectType value3, int flags) {
    startIndex = value1;
    endIndex = value2;
    role = value3;
    this.flags = flags;
  }

  public void read(ByteReader reader) {

    startIndex = reader.readInt();

    endIndex = reader.readInt();

    int value = reader.readByte();
    // A value outside 0 to values().length - 1 makes values()[value] throw
    // ArrayIndexOutOfBoundsException.
    role = SecObjectType.values()[value];

    flags = reader.readInt();
  }

  public void write(ByteReader writer) {

    writer.writeInt(startIndex);

    writer.writeInt(endIndex);

    writer.writeByte((byte) role.ordinal());

    writer.writeInt(flags);
  }
}
