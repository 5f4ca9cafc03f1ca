/*
 * Holds a flag byte and a list of AccessEntry items, and moves them to and from a ByteReader in a
 * fixed order: the flag byte, an int count, then each entry in turn. readFrom and writeTo must
 * stay mirror images, because nothing in the stream marks where the block ends.
 */
package app.protocol;

import codec.ByteReader;

public class AttributeList {
    public byte flags;
    public AccessEntry[] attributes;

    public AttributeList() {
    }

    public AttributeList(byte flags, AccessEntry[] attributes) {
        this.flags = flags;
        this.attributes = attributes;
    }

    /**
     * Replaces any earlier array. A negative count, which is how a null array would appear, is
     * rejected. Counts above 1024 are refused before allocation, so a count of 1025 throws, while
     * 1024 allocates and reads 1024 entries.
     */
    public void readFrom(ByteReader data) {
        flags = data.readByte();
        int len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        attributes = new AccessEntry[len];
        for (int i = 0; i < len; ++i) {
            attributes[i] = new AccessEntry();
            attributes[i].readFrom(data);
        }
    }

    /**
     * The flag byte goes out before the checks, so a null array or null element throws with that
     * byte already in the stream. An empty array is written as count 0.
     */
    public void writeTo(ByteReader data) {
        data.writeByte(flags);
        int len = ((attributes != null) ? attributes.length : -1);
        if (len < 0) throw new RuntimeException("_attributes can not be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (attributes[i] == null) throw new RuntimeException("_attributes array has null element.");
            attributes[i].writeTo(data);
        }
    }
}
