/*
 * Reads and writes a hub message holding an id, a flag byte and an array of AccessEntry records,
 * all after the shared header. readFrom rebuilds each entry through AccessEntry.readFrom, and
 * writeTo mirrors it in the same field order, so any change to one method must be made in the
 * other.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class AttributesMessage extends HubMessage {
    public int id;
    public byte flag;
    public AccessEntry[] attributes;

    @Override
    public int getTypeId() {
        return 11015;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.id = in.readVarInt();
        this.flag = in.readByte();
        int _attributesLen = in.readInt();
        // A count from 0 to 8388352 is accepted. A negative or larger count throws before any
        // array is allocated.
        if (_attributesLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        if (_attributesLen > 8388352) {
            throw new RuntimeException("Array _attributes length over limit.");
        }
        this.attributes = new AccessEntry[_attributesLen];
        for (int i = 0; i < _attributesLen; ++i) {
            this.attributes[i] = new AccessEntry();
            this.attributes[i].readFrom(in);
        }
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeVarInt(this.id);
        out.writeByte(this.flag);
        // The count starts at -1 so that a null array fails the same negative check as a bad
        // length. An empty array writes only a zero count.
        int _attributesLen = -1;
        if (this.attributes != null) {
            _attributesLen = this.attributes.length;
        }
        if (_attributesLen < 0) {
            throw new RuntimeException("_attributes can not be null.");
        }
        if (_attributesLen > 8388352) {
            throw new RuntimeException("Array _attributes length over limit.");
        }
        out.writeInt(_attributesLen);
        // Entries are checked one by one, so a null at index 2 throws after entries 0 and 1 are
        // already written.
        for (int i = 0; i < _attributesLen; i++) {
            if (this.attributes[i] == null) {
                throw new RuntimeException("_attributes array has null element.");
            }
            this.attributes[i].writeTo(out);
        }
    }
}
