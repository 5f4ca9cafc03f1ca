/*
 * Hub message 10809 that extends FirmwareImage2: it encodes all of that body, header included, and
 * then appends a counted list of up to 255 CodeEntry records.
 */
package app.protocol;

import app.protocol.CodeEntry;
import codec.ByteReader;

/**
 10809: ExtendedFirmwareImage(FirmwareImage2)
 * FirmwareImage2 followed by a list of code entries.
*/
public class ExtendedFirmwareImage extends FirmwareImage2 {
  public CodeEntry[] codeList;

  @Override
  public int getTypeId() {
    return 10809;
  }

  public void readExtra(ByteReader stream) {
    // readBody reads the header itself.
    readBody(stream);

    // The list follows the inherited body directly; a negative count throws as a null array and
    // more than 255 throws before allocating, so 255 entries read and 256 fail.
    int codeCount = stream.readVarInt();
    if (codeCount >= 0) {
      if (codeCount > 255) {
        throw new RuntimeException("Array codeList length over limit.");
      }
      codeList = new CodeEntry[codeCount];
      for (int i = 0; i < codeCount; i++) {
        codeList[i] = new CodeEntry();
        codeList[i].read(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
  }

  public void writeExtra(ByteReader stream) {
    // The parent body must come first so the byte order matches readExtra.
    writeBody(stream);

    int codeCount = codeList != null ? codeList.length : -1;
    if (codeCount >= 0) {
      if (codeCount <= 255) {
        stream.writeVarInt(codeCount);
        for (int i = 0; i < codeCount; i++) {
          if (codeList[i] != null) {
            codeList[i].write(stream);
          } else {
            throw new RuntimeException("codeList array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array codeList length over limit.");
      }
    } else {
      throw new RuntimeException("codeList can not be null.");
    }
  }
}
