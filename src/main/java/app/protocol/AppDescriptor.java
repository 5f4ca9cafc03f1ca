/*
 * Plain record of a developer type, two strings, a Version and a file-type enum, read and written
 * field by field in the same fixed order; it is not a message and carries no header.
 */
package app.protocol;

import app.protocol.DeveloperType;
import app.protocol.StatState;
import app.time.Version;
import codec.ByteReader;

/**
 AppDescriptor
 * Developer type, developer, file, descriptor info and file type.
*/
public class AppDescriptor {
  public DeveloperType developerType;
  public String developer;
  public String file;
  public Version descriptorInfo;
  public StatState fileType;

  public AppDescriptor() {
  }

  public void readFields(ByteReader stream) {
    // Enums travel as ordinal ints, so an int outside values() throws
    // ArrayIndexOutOfBoundsException.
    developerType = DeveloperType.values()[stream.readInt()];
    developer = stream.readString();
    file = stream.readString();
    descriptorInfo = new Version(); descriptorInfo.readFrom(stream);
    fileType = StatState.values()[stream.readInt()];
  }

  public void writeFields(ByteReader stream) {
    stream.writeInt(developerType.ordinal());
    // A null string is refused before anything is written for it; 128 is passed as the limit
    // argument.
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
    descriptorInfo.writeTo(stream);
    stream.writeInt(fileType.ordinal());
  }
}
