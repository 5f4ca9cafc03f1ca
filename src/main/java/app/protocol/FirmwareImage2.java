/*
 * Hub message 10723 describing a firmware image: two times, developer and file metadata, a
 * Version, the raw code bytes, a signature, two more Versions, up to 256 ContentEntry descriptors
 * and up to 65534 RangeEntry acl entries. readBody and writeBody must list the fields in the same
 * order, since nothing on the wire names them. ExtendedFirmwareImage reuses both methods and
 * appends its own list after them.
 */
package app.protocol;

import app.protocol.ContentEntry;
import app.protocol.DeveloperType;
import app.protocol.RangeEntry;
import app.protocol.StatState;
import app.time.Version;
import codec.ByteReader;
import codec.HubMessage;

/**
 10723: FirmwareImage2(HubMessage)
 * Start and end time, developer, file, file type, code bytes, signature,
 * version infos, descriptors and an access control list.
*/
public class FirmwareImage2 extends HubMessage {
  /**
   * Read and written with readLong/writeLong, not the Var forms used for counts.
   */
  public long startTime;
  public long endTime;
  public DeveloperType developerType;
  public String developer;
  public String file;
  public StatState fileType;
  public Version descriptorInfo;
  public byte[] code;
  public String signature;
  public Version preInfo;
  public Version postInfo;
  public ContentEntry[] descs;
  public RangeEntry[] acl;

  @Override
  public int getTypeId() {
    return 10723;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    startTime = stream.readLong();
    endTime = stream.readLong();
    // Enums go as ordinal ints, so an int outside values() throws ArrayIndexOutOfBoundsException;
    // fileType comes before descriptorInfo here, the reverse of AppDescriptor.
    developerType = DeveloperType.values()[stream.readInt()];
    developer = stream.readString();
    file = stream.readString();
    fileType = StatState.values()[stream.readInt()];
    descriptorInfo = new Version();
    descriptorInfo.readFrom(stream);
    // The byte count comes first and a negative count is refused; FirmwareImage.readByteArray
    // reads the bytes themselves.
    int codeLength = stream.readVarInt();
    if (codeLength >= 0) {
      code = FirmwareImage.readByteArray(stream, codeLength);
    } else {
      throw new RuntimeException("Array cannot be null.");
    }

    signature = stream.readString();
    preInfo = new Version();
    preInfo.readFrom(stream);
    postInfo = new Version();
    postInfo.readFrom(stream);

    // A negative count is refused as null, and more than 256 throws before allocation, so 256
    // descriptors read and 257 fail.
    int descCount = stream.readVarInt();
    if (descCount >= 0) {
      if (descCount > 256) {
        throw new RuntimeException("Array descs length over limit.");
      }
      descs = new ContentEntry[descCount];
      for (int i = 0; i < descCount; i++) {
        descs[i] = new ContentEntry();
        descs[i].readFrom(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }

    // The acl list allows up to 65534 entries; 65535 throws before the array is made.
    int aclCount = stream.readVarInt();
    if (aclCount >= 0) {
      if (aclCount > 65534) {
        throw new RuntimeException("Array acl length over limit.");
      }
      acl = new RangeEntry[aclCount];
      for (int i = 0; i < aclCount; i++) {
        acl[i] = new RangeEntry();
        acl[i].read(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    stream.writeLong(startTime);
    stream.writeLong(endTime);
    stream.writeInt(developerType.ordinal());
    // A null string throws, but by then the header, both times and the developer type are already
    // in the stream.
    if (developer != null) {
      stream.writeString(developer, 128);
    } else {
      throw new RuntimeException("String developer cannot be null.");
    }
    if (file != null) {
      stream.writeString(file, 128);
    } else {
      throw new RuntimeException("String file cannot be null.");
    }
    stream.writeInt(fileType.ordinal());
    descriptorInfo.writeTo(stream);

    // Null code maps to -1 and throws; otherwise the length goes out before exactly that many
    // bytes, matching the read side.
    int codeLength = code != null ? code.length : -1;
    if (codeLength >= 0) {
      stream.writeVarInt(codeLength);
      stream.writeBytes(code, 0, codeLength);
    } else {
      throw new RuntimeException("code can not be null.");
    }
    if (signature != null) {
      // The signature gets Integer.MAX_VALUE as its limit argument, while developer and file get
      // 128.
      stream.writeString(signature, Integer.MAX_VALUE);
    } else {
      throw new RuntimeException("String signature cannot be null.");
    }
    preInfo.writeTo(stream);
    postInfo.writeTo(stream);

    int descCount = descs != null ? descs.length : -1;
    if (descCount >= 0) {
      if (descCount <= 256) {
        stream.writeVarInt(descCount);
        for (int i = 0; i < descCount; i++) {
          if (descs[i] != null) {
            descs[i].writeTo(stream);
          } else {
            throw new RuntimeException("descs array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array descs length over limit.");
      }
    } else {
      throw new RuntimeException("descs can not be null.");
    }

    // Each entry is checked for null as it is written, so a null at index i leaves entries 0 to
    // i-1 already written.
    int aclCount = acl != null ? acl.length : -1;
    if (aclCount >= 0) {
      if (aclCount <= 65534) {
        stream.writeVarInt(aclCount);
        for (int i = 0; i < aclCount; i++) {
          if (acl[i] != null) {
            acl[i].write(stream);
          } else {
            throw new RuntimeException("acl array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array acl length over limit.");
      }
    } else {
      throw new RuntimeException("acl can not be null.");
    }
  }
}
