/*
 * Reads and writes a group id followed by an int count and up to 1024 AccessEntry records, with no
 * header of its own. Each entry serializes itself through readFrom and writeTo, in array order,
 * and read takes the fields in exactly the order write emits them.
 */
package app.protocol;

import codec.ByteReader;

public class AttributeGroup
{


    public int groupId;

    public AccessEntry[] attributes;

    public AttributeGroup()
    {
    }

    public AttributeGroup(int groupId, AccessEntry[] attributes)
    {
        this.groupId = groupId;
        this.attributes = attributes;
    }

    public void read(ByteReader buffer)
    {
        groupId = buffer.readInt();
        int len;
        len = buffer.readInt();
        // A negative count is rejected rather than taken as a null array, so after read attributes
        // is never null; a count of 0 gives an empty array.
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        attributes = new AccessEntry[len];
        for (int n = 0; n < len; n++)
        {
            attributes[n] = new AccessEntry();
            attributes[n].readFrom(buffer);
        }
    }

    public void write(ByteReader buffer)
    {
        buffer.writeInt(groupId);
        // Null is mapped to -1 so the one check below rejects it, which means write never puts a
        // negative count on the wire.
        int len = attributes != null ? attributes.length : -1;
        if (len < 0) throw new RuntimeException("_attributes can not be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            if (attributes[n] == null) throw new RuntimeException("_attributes array has null element.");
            attributes[n].writeTo(buffer);
        }
    }
}
