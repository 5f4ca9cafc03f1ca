/*
 * Plain record of a variable-length total, a counted int array of lengths and a counted byte
 * array, read and written in that order. Neither count is compared with an upper limit; only a
 * negative count is refused.
 */
package app.protocol;

import codec.ByteReader;

/**
 RawBlobs
 * A total, a list of lengths and the raw bytes.
 */
public class RawBlobs {
  public int total;
  public int[] lengths;
  public byte[] rawData;

  public void readFields(ByteReader stream) {
    total = stream.readVarInt();
    int lengthCount = stream.readVarInt();
    if (lengthCount >= 0) {
      lengths = new int[lengthCount];
      for (int i = 0; i < lengthCount; i++) {
        lengths[i] = stream.readVarInt();
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
    // The byte count comes first, then exactly that many bytes are read into a new array of that
    // size.
    int dataLength = stream.readVarInt();
    if (dataLength >= 0) {
      rawData = new byte[dataLength];
      stream.readBytes(rawData, 0, dataLength);
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
  }

  public void writeFields(ByteReader stream) {
    stream.writeVarInt(total);
    int lengthCount = lengths != null ? lengths.length : -1;
    if (lengthCount >= 0) {
      stream.writeVarInt(lengthCount);
      for (int i = 0; i < lengthCount; i++) {
        stream.writeVarInt(lengths[i]);
      }
    } else {
      throw new RuntimeException("_lengths can not be null.");
    }
    // Null maps to -1 and throws; otherwise the length and then the bytes go out, mirroring
    // readFields.
    int dataLength = rawData != null ? rawData.length : -1;
    if (dataLength >= 0) {
      stream.writeVarInt(dataLength);
      stream.writeBytes(rawData, 0, dataLength);
    } else {
      throw new RuntimeException("_rawData can not be null.");
    }
  }
}
