/*
 * Plain record of a node: an int id, name and icon strings, an int array of child ids and a list
 * of NamedIcon entries. readFields and writeFields keep that order. Each array is preceded by its
 * variable-length count, and both counts share the same upper limit of 8388352.
 */
package app.protocol;

import app.protocol.NamedIcon;
import codec.ByteReader;

/**
 NodeInfo
 * Node id, name, icon, child node ids and custom names.
*/
public class NodeInfo {
  public int nodeId;
  public String name;
  public String icon;
  public int[] children;
  public NamedIcon[] customNames;

  public NodeInfo() {
  }

  public void readFields(ByteReader stream) {
    nodeId = stream.readInt();
    name = stream.readString();
    icon = stream.readString();

    // A negative count is refused as a null array; above 8388352 it throws before allocating, so a
    // count of 8388352 reads and 8388353 fails.
    int childCount = stream.readVarInt();
    if (childCount >= 0) {
      if (childCount > 8388352) {
        throw new RuntimeException("Array _children length over limit.");
      }
      children = new int[childCount];
      for (int i = 0; i < childCount; i++) {
        // Child ids use readInt, not the Var form used for the count.
        children[i] = stream.readInt();
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
    int customNameCount = stream.readVarInt();
    if (customNameCount >= 0) {
      if (customNameCount > 8388352) {
        throw new RuntimeException("Array _customNames length over limit.");
      }
      customNames = new NamedIcon[customNameCount];
      for (int i = 0; i < customNameCount; i++) {
        customNames[i] = new NamedIcon();
        customNames[i].readFrom(stream);
      }
    } else {
      throw new RuntimeException("Array cannot be null.");
    }
  }

  public void writeFields(ByteReader stream) {
    stream.writeInt(nodeId);
    if (name != null) {
      stream.writeString(name, 256);
    } else {
      throw new RuntimeException("String _name cannot be null.");
    }
    if (icon != null) {
      stream.writeString(icon, 256);
    } else {
      throw new RuntimeException("String _icon cannot be null.");
    }

    // Null maps to -1 so one sign test handles it; the count goes out before the ids, matching the
    // read side.
    int childCount = children != null ? children.length : -1;
    if (childCount >= 0) {
      if (childCount <= 8388352) {
        stream.writeVarInt(childCount);

        for (int i = 0; i < childCount; i++) {
          stream.writeInt(children[i]);
        }
      } else {
        throw new RuntimeException("Array _children length over limit.");
      }
    } else {
      throw new RuntimeException("_children can not be null.");
    }

    int customNameCount = customNames != null ? customNames.length : -1;
    if (customNameCount >= 0) {
      if (customNameCount <= 8388352) {
        stream.writeVarInt(customNameCount);
        // Elements are checked while writing, so a null element leaves the earlier ones and the
        // count already in the stream.
        for (int i = 0; i < customNameCount; i++) {
          if (customNames[i] != null) {
            customNames[i].writeTo(stream);
          } else {
            throw new RuntimeException("_customNames array has null element.");
          }
        }
      } else {
        throw new RuntimeException("Array _customNames length over limit.");
      }
    } else {
      throw new RuntimeException("_customNames can not be null.");
    }
  }
}
