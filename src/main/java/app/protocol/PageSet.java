/*
 * Plain record of three counted lists, encoded in this order: DataBlock pages, DeviceLabelEntry
 * endpoint bitmaps and AddressTextEntry endpoint value bitmaps. Each list is a variable-length
 * count followed by its elements; pages and bitmaps allow at most 254 entries, value bitmaps 2048.
 * The constructors do not check the arrays, so a null is only caught when writeFields runs.
 */
package app.protocol;

import app.protocol.DataBlock;
import app.protocol.AddressTextEntry;
import app.protocol.DeviceLabelEntry;
import codec.ByteReader;

/**
 PageSet
 * Pages, endpoint bitmaps and endpoint value bitmaps.
*/
public class PageSet {
  public DataBlock[]         pages;
  public DeviceLabelEntry[]  epBitmaps;
  public AddressTextEntry[]     epValueBitmaps;

  public PageSet() {
  }

  /**
   * Stores the three array references as passed; no length or null checks happen here.
   */
  public PageSet(DataBlock[] pages, DeviceLabelEntry[] epBitmaps, AddressTextEntry[] epValueBitmaps) {
    this.pages = pages;
    this.epBitmaps = epBitmaps;
    this.epValueBitmaps = epValueBitmaps;
  }

  public void readFields(ByteReader stream) {
    // A negative count is refused as a null array; above 254 it throws before allocating, so 254
    // pages read and 255 fail.
    int pageCount = stream.readVarInt();
    if (pageCount >= 0) {
      if (pageCount > 254) {
        throw new RuntimeException("Array _pages length over limit.");
      }
      pages = new DataBlock[pageCount];
      for (int i = 0; i < pageCount; i++) {
        pages[i] = new DataBlock();
        pages[i].read(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }

    int bitmapCount = stream.readVarInt();
    if (bitmapCount >= 0) {
      if (bitmapCount > 254) {
        throw new RuntimeException("Array _epBitmaps length over limit.");
      }
      epBitmaps = new DeviceLabelEntry[bitmapCount];
      for (int i = 0; i < bitmapCount; i++) {
        epBitmaps[i] = new DeviceLabelEntry();
        epBitmaps[i].readFrom(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }

    // This list has a higher limit: 2048 entries read and 2049 throw.
    int valueBitmapCount = stream.readVarInt();
    if (valueBitmapCount >= 0) {
      if (valueBitmapCount > 2048) {
        throw new RuntimeException("Array _epValueBitmaps length over limit.");
      }
      epValueBitmaps = new AddressTextEntry[valueBitmapCount];
      for (int i = 0; i < valueBitmapCount; i++) {
        epValueBitmaps[i] = new AddressTextEntry();
        epValueBitmaps[i].readFrom(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
  }

  public void writeFields(ByteReader stream) {
    // Null becomes -1 so one sign test covers it; the count is written before the elements, and a
    // null element throws after earlier ones are out.
    int pageCount = pages != null ? pages.length : -1;
    if (pageCount >= 0) {
      if (pageCount <= 254) {
        stream.writeVarInt(pageCount);
        for (int i = 0; i < pageCount; i++) {
          if (pages[i] != null) {
            pages[i].write(stream);
          } else {
            throw new RuntimeException("_pages array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array _pages length over limit.");
      }
    } else {
      throw new RuntimeException("_pages can not be null.");
    }

    // A failure here leaves the pages list already written, so the stream holds a partial record.
    int bitmapCount = epBitmaps != null ? epBitmaps.length : -1;
    if (bitmapCount >= 0) {
      if (bitmapCount <= 254) {
        stream.writeVarInt(bitmapCount);
        for (int i = 0; i < bitmapCount; i++) {
          if (epBitmaps[i] != null) {
            epBitmaps[i].writeTo(stream);
          } else {
            throw new RuntimeException("_epBitmaps array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array _epBitmaps length over limit.");
      }
    } else {
      throw new RuntimeException("_epBitmaps can not be null.");
    }

    // Uses the same 2048 limit as readFields; the two must stay equal or one side would emit lists
    // the other rejects.
    int valueBitmapCount = epValueBitmaps != null ? epValueBitmaps.length : -1;
    if (valueBitmapCount >= 0) {
      if (valueBitmapCount <= 2048) {
        stream.writeVarInt(valueBitmapCount);
        for (int i = 0; i < valueBitmapCount; i++) {
          if (epValueBitmaps[i] != null) {
            epValueBitmaps[i].writeTo(stream);
          } else {
            throw new RuntimeException("_epValueBitmaps array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array _epValueBitmaps length over limit.");
      }
    } else {
      throw new RuntimeException("_epValueBitmaps can not be null.");
    }
  }
}
