/*
 * Encodes a group listing after the common header: a nested Descriptor, two bounded int arrays
 * userGroups and groupMembers, and a bounded array of Permission records. readFields and
 * writeFields walk these in the same order, each array preceded by its int count, so order alone
 * defines the layout. The full constructor stores the given arrays by reference without copying
 * them.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class UserGroupList extends HubMessage {
  public UserGroupList() {
  }
  public UserGroupList(Descriptor header, int[] userGroups, int[] groupMembers, Permission[] permissions) {
    this.header = header;
    this.userGroups = userGroups;
    this.groupMembers = groupMembers;
    this.permissions = permissions;
  }

  public Descriptor header;

  public int[] userGroups;

  public int[] groupMembers;

  public Permission[] permissions;

  @Override
  public int getTypeId() {
    return 16071;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.header = new Descriptor();
    // The Descriptor is decoded before any array, matching writeFields, which writes it directly
    // after the common header.
    this.header.readFrom(byteReader);
    int arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    // Each array has its own cap: 131068 for userGroups, 65534 for groupMembers and 8388352 for
    // permissions. writeFields checks the same numbers, so any message it produces reads back.
    if (arrayLength > 131068)
      throw new RuntimeException("Array _userGroups length over limit.");
    this.userGroups = new int[arrayLength];
    for (int i = 0; i < arrayLength; i++) {
      // Each element takes one readInt, so a count of 3 is followed by three readInt calls before
      // the next count.
      this.userGroups[i] = byteReader.readInt();
    }
    arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    if (arrayLength > 65534)
      throw new RuntimeException("Array _groupMembers length over limit.");
    this.groupMembers = new int[arrayLength];
    for (int i = 0; i < arrayLength; i++) {
      this.groupMembers[i] = byteReader.readInt();
    }
    arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    if (arrayLength > 8388352)
      throw new RuntimeException("Array _permissions length over limit.");
    this.permissions = new Permission[arrayLength];
    for (int i = 0; i < arrayLength; i++) {
      this.permissions[i] = new Permission();
      // Each Permission is constructed empty and fills itself through read.
      this.permissions[i].read(byteReader);
    }
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    this.header.writeTo(byteReader);
    // A null array becomes -1 and is rejected by the negative check, and the same applies to the
    // two arrays below.
    int arrayLength = (this.userGroups != null ? this.userGroups.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("_userGroups can not be null.");
    if (arrayLength > 131068)
      throw new RuntimeException("Array _userGroups length over limit.");
    byteReader.writeInt(arrayLength);
    // Elements of an int array cannot be null, so unlike permissions no per-element check is
    // needed.
    for (int i = 0; i < arrayLength; i++)
      byteReader.writeInt(this.userGroups[i]);
    arrayLength = (this.groupMembers != null ? this.groupMembers.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("_groupMembers can not be null.");
    if (arrayLength > 65534)
      throw new RuntimeException("Array _groupMembers length over limit.");
    byteReader.writeInt(arrayLength);
    for (int i = 0; i < arrayLength; i++)
      byteReader.writeInt(this.groupMembers[i]);
    arrayLength = (this.permissions != null ? this.permissions.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("_permissions can not be null.");
    if (arrayLength > 8388352)
      throw new RuntimeException("Array _permissions length over limit.");
    byteReader.writeInt(arrayLength);
    // A null permission aborts the write after its count and the earlier permissions have already
    // been written.
    for (int i = 0; i < arrayLength; i++) {
      if (this.permissions[i] != null)
        this.permissions[i].write(byteReader);
      else 
        throw new RuntimeException("_permissions array has null element.");
    }
  }

}
