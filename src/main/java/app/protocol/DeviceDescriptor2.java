/*
 * Reads and writes a descriptor message whose body follows the common header. The body holds two
 * compact longs, two enum ordinals written as compact ints, strings, a nested Version, a
 * length-prefixed code blob, a signature, and bounded arrays of ContentEntry and RangeEntry.
 * Nothing in the stream names the fields, so readFields and writeFields must visit them in exactly
 * the same order. Writing validates nulls and lengths one field at a time, so a failure partway
 * leaves earlier fields already written.
 */
package app.protocol;

import app.time.Version;
import codec.ByteReader;
import codec.HubMessage;

public class DeviceDescriptor2 extends HubMessage {
  public long id;

  public long version;

  public DeveloperType category;

  public String developer;

  public String file;

  public StatState status;

  public Version info;

  public byte[] code;

  public String signature;

  public ContentEntry[] descs;

  public RangeEntry[] acl;

  @Override
  public int getTypeId() {
    return 10682;
  }

  public void readFields(ByteReader byteReader) {
    readHeader(byteReader);
    this.id = byteReader.readCompactLong();
    this.version = byteReader.readCompactLong();
    // The compact int indexes DeveloperType.values(). This makes that enum's declaration order
    // part of the format, and status below uses StatState the same way.
    this.category = DeveloperType.values()[byteReader.readCompactInt()];
    this.developer = byteReader.readString();
    this.file = byteReader.readString();
    this.status = StatState.values()[byteReader.readCompactInt()];
    // A fresh Version is created on every read and fills itself from the stream.
    this.info = new Version();
    this.info.readFrom(byteReader);
    int arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    // For the code blob, only a negative length is rejected before FirmwareImage.readByteArray
    // consumes that many bytes.
    this.code = FirmwareImage.readByteArray(byteReader, arrayLength);
    this.signature = byteReader.readString();
    arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    // descs is capped at 256 entries and acl at 65534. writeFields enforces the same caps, so any
    // message it writes passes these reads.
    if (arrayLength > 256)
      throw new RuntimeException("Array descs length over limit.");
    this.descs = new ContentEntry[arrayLength];
    for (int i = 0; i < arrayLength; i++) {
      this.descs[i] = new ContentEntry();
      this.descs[i].readFrom(byteReader);
    }
    arrayLength = byteReader.readInt();
    if (arrayLength < 0)
      throw(new RuntimeException("Array cannot be null."));
    if (arrayLength > 65534)
      throw new RuntimeException("Array acl length over limit.");
    this.acl = new RangeEntry[arrayLength];
    for (int i = 0; i < arrayLength; i++) {
      this.acl[i] = new RangeEntry();
      // RangeEntry decodes itself through read, whereas ContentEntry above uses readFrom.
      this.acl[i].read(byteReader);
    }
  }

  public void writeFields(ByteReader byteReader) {
    writeHeader(byteReader);
    byteReader.writeCompactLong(this.id);
    byteReader.writeCompactLong(this.version);
    byteReader.writeCompactInt(this.category.ordinal());
    // developer and file are written with a limit of 128 and signature with Integer.MAX_VALUE.
    // readString on the read side takes no limit.
    if (this.developer != null)
      byteReader.writeString(this.developer, 128);
    else
      throw new RuntimeException("String developer cannot be null.");
    if (this.file != null)
      byteReader.writeString(this.file, 128);
    else
      throw new RuntimeException("String file cannot be null.");
    byteReader.writeCompactInt(this.status.ordinal());
    this.info.writeTo(byteReader);
    // A null code becomes -1 so the negative check rejects it. The blob is then written as its int
    // length followed by the raw bytes.
    int arrayLength = (this.code != null ? this.code.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("code can not be null.");
    byteReader.writeInt(arrayLength);
    byteReader.writeBytes(this.code,0, arrayLength);
    if (this.signature != null)
      byteReader.writeString(this.signature, Integer.MAX_VALUE);
    else
      throw new RuntimeException("String signature cannot be null.");
    arrayLength = (this.descs != null ? this.descs.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("descs can not be null.");
    if (arrayLength > 256)
      throw new RuntimeException("Array descs length over limit.");
    byteReader.writeInt(arrayLength);
    for (int i = 0; i < arrayLength; i++) {
      if (this.descs[i] != null)
        this.descs[i].writeTo(byteReader);
      else 
        throw new RuntimeException("descs array has null element.");
    }
    // A null acl element aborts the write after the count and the earlier elements are already
    // out.
    arrayLength = (this.acl != null ? this.acl.length : -1);
    if (arrayLength < 0)
      throw new RuntimeException("acl can not be null.");
    if (arrayLength > 65534)
      throw new RuntimeException("Array acl length over limit.");
    byteReader.writeInt(arrayLength);
    for (int i = 0; i < arrayLength; i++) {
      if (this.acl[i] != null)
        this.acl[i].write(byteReader);
      else 
        throw new RuntimeException("acl array has null element.");
    }
  }

}
