/*
 * Hub message 16103 carrying a variable-length timestamp, a flag byte and up to 1024 PortConfig
 * bindings, read and written in that order after the common header.
 */
package app.protocol;

import app.protocol.PortConfig;
import codec.ByteReader;
import codec.HubMessage;

/**
 16103: BindingsMessage(HubMessage)
 * Timestamp, flags and a list of bindings.
*/
public class BindingsMessage extends HubMessage {
  public long timestamp;
  public byte flags;
  public PortConfig[] bindings;

  @Override
  public int getTypeId() {
    return 16103;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    timestamp = stream.readVarLong();
    flags = stream.readByte();

    // The count comes first; a negative count is refused as a null array, and anything above 1024
    // is refused before the array is allocated, so 1024 entries read and 1025 throw.
    int bindingCount = stream.readVarInt();
    if (bindingCount >= 0) {
      if (bindingCount > 1024) {
        throw new RuntimeException("Array bindings length over limit.");
      }
      bindings = new PortConfig[bindingCount];
      for (int i = 0; i < bindingCount; i++) {
        bindings[i] = new PortConfig();
        bindings[i].readFrom(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    stream.writeVarLong(timestamp);
    stream.writeByte(flags);

    // Null is mapped to -1 so one sign test covers it; when a check fails, the header, timestamp
    // and flags are already in the stream.
    int bindingCount = bindings != null ? bindings.length : -1;
    if (bindingCount >= 0) {
      if (bindingCount <= 1024) {
        stream.writeVarInt(bindingCount);
        for (int i = 0; i < bindingCount; i++) {
          if (bindings[i] != null) {
            bindings[i].writeTo(stream);
          } else {
            throw new RuntimeException("bindings array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array bindings length over limit.");
      }
    } else {
      throw new RuntimeException("bindings can not be null.");
    }
  }
}
