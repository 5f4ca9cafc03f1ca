/*
 * Hub message 10801 with a FileEntry, a RecordHeader, up to 256 LocaleDescriptor entries and a
 * signature string, encoded in that order after the common header. The list and signature use the
 * same layout as ExtendedDescriptorMessage, but the first two fields have different nested types.
 * The four-argument constructor stores the given references, so the message can be written without
 * further setup.
 */
package app.protocol;

import app.protocol.FileEntry;
import app.protocol.LocaleDescriptor;
import app.protocol.RecordHeader;
import codec.ByteReader;
import codec.HubMessage;

/**
 10801: SignedDescriptorMessage(HubMessage)
 * Kernel info, firmware info, descriptions and a signature.
*/
public class SignedDescriptorMessage extends HubMessage {
  public FileEntry kernelInfo;
  public RecordHeader firmwareInfo;
  public LocaleDescriptor[] descriptions;
  public String signature;

  public SignedDescriptorMessage() {
  }

  public SignedDescriptorMessage(FileEntry kernelInfo, RecordHeader firmwareInfo, LocaleDescriptor[] descriptions, String signature) {
    this.kernelInfo = kernelInfo;
    this.firmwareInfo = firmwareInfo;
    this.descriptions = descriptions;
    this.signature = signature;
  }

  @Override
  public int getTypeId() {
    return 10801;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    kernelInfo = new FileEntry();
    kernelInfo.readFrom(stream);
    firmwareInfo = new RecordHeader();
    firmwareInfo.read(stream);
    // A negative count is refused as a null array; above 256 it throws before allocating, so 256
    // entries read and 257 fail.
    int descriptionCount = stream.readVarInt();
    if (descriptionCount >= 0) {
      if (descriptionCount > 256) {
        throw new RuntimeException("Array _descriptions length over limit.");
      }
      descriptions = new LocaleDescriptor[descriptionCount];
      for (int i = 0; i < descriptionCount; i++) {
        descriptions[i] = new LocaleDescriptor();
        descriptions[i].readFrom(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }

    signature = stream.readString();
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    // Both nested objects must be set, since they are called directly, unlike the array and string
    // below, which are null-checked.
    kernelInfo.writeTo(stream);
    firmwareInfo.write(stream);

    // Null becomes -1 for the sign test.
    int descriptionCount = descriptions != null ? descriptions.length : -1;
    if (descriptionCount >= 0) {
      if (descriptionCount <= 256) {
        stream.writeVarInt(descriptionCount);
        for (int i = 0; i < descriptionCount; i++) {
          if (descriptions[i] != null) {
            descriptions[i].writeTo(stream);
          } else {
            throw new RuntimeException("_descriptions array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array _descriptions length over limit.");
      }
    } else {
      throw new RuntimeException("_descriptions can not be null.");
    }

    if (signature != null) {
      // Integer.MAX_VALUE is the limit argument for the signature.
      stream.writeString(signature, Integer.MAX_VALUE);
    } else {
      throw new RuntimeException("String _signature cannot be null.");
    }
  }
}
