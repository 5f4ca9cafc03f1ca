/*
 * Holds a seed, weight, priority, timeout and a capped array of AccessEntry records, and moves
 * them to and from a ByteReader in one fixed field order. It writes no header or type id of its
 * own, so an enclosing structure has to call it at the right point in its own sequence.
 */
package app.protocol;

import codec.ByteReader;

public class AttributeSet2 {
    public int seed;
    public short weight;
    public byte priority;
    public int timeout;
    public AccessEntry[] attributes;

    public void readFrom(ByteReader byteReader) {
        this.seed = byteReader.readVarInt();
        this.weight = byteReader.readShort();
        this.priority = byteReader.readByte();
        this.timeout = byteReader.readInt();
        // The count comes before the elements. Values from 0 to 1024 are accepted, so 1024 builds
        // a full array, while 1025 or any negative value throws before anything is allocated.
        int count = byteReader.readInt();
        if (count < 0) {
            throw new RuntimeException("Array cannot be null.");
        } else if (count > 1024) {
            throw new RuntimeException("Array _attributes length over limit.");
        } else {
            this.attributes = new AccessEntry[count];

            for (int i = 0; i < count; ++i) {
                this.attributes[i] = new AccessEntry();
                this.attributes[i].readFrom(byteReader);
            }

        }
    }

    public void writeTo(ByteReader byteReader) {
        byteReader.writeVarInt(this.seed);
        byteReader.writeShort(this.weight);
        byteReader.writeByte(this.priority);
        byteReader.writeInt(this.timeout);
        // A null array is mapped to -1 so the single negative check below rejects it, matching the
        // reader's refusal of negative counts.
        int length = this.attributes != null ? this.attributes.length : -1;
        if (length < 0) {
            throw new RuntimeException("_attributes can not be null.");
        } else if (length > 1024) {
            throw new RuntimeException("Array _attributes length over limit.");
        } else {
            byteReader.writeInt(length);

            for (int i = 0; i < length; ++i) {
                if (this.attributes[i] == null) {
                    throw new RuntimeException("_attributes array has null element.");
                }

                this.attributes[i].writeTo(byteReader);
            }

        }
    }
}
