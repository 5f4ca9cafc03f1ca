/*
 * Extends SystemSnapshot with an array of NamedItem icons. Each direction handles the common
 * header first, then the snapshot's fields through readSnapshotFields or writeSnapshotFields, then
 * the icon array. The icons therefore always come last in the stream.
 */
package app.protocol;

import codec.ByteReader;

public class DeviceIconList extends SystemSnapshot {
  public DeviceIconList() {
  }

  public NamedItem[] deviceIcons;

  @Override
  public int getTypeId() {
    return 10024;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    readSnapshotFields(byteReader);
    int arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    // The 8388352 cap limits the element count, not bytes. Each NamedItem then reads its own
    // encoding.
    if (arrayLength > 8388352)
      throw new RuntimeException("Array deviceIcons length over limit.");
    this.deviceIcons = new NamedItem[arrayLength];
    for (int i = 0; i < arrayLength; i++) {
      this.deviceIcons[i] = new NamedItem();
      this.deviceIcons[i].readFrom(byteReader);
    }
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    writeSnapshotFields(byteReader);
    // A null array becomes -1 so one negative check covers it. The same cap as on read keeps
    // written output readable.
    int arrayLength = (this.deviceIcons != null ? this.deviceIcons.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("deviceIcons can not be null.");
    if (arrayLength > 8388352)
      throw new RuntimeException("Array deviceIcons length over limit.");
    byteReader.writeInt(arrayLength);
    for (int i = 0; i < arrayLength; i++) {
      // A null icon aborts after the count and earlier icons have already been written.
      if (this.deviceIcons[i] != null)
        this.deviceIcons[i].writeTo(byteReader);
      else 
        throw new RuntimeException("deviceIcons array has null element.");
    }
  }

}
