/*
 * Reads and writes one headerless record: a SecObjectType, an endpoint, a revision, two short
 * fields, a list of cluster ids, a list of AccessEntry records, a name and an icon. Arrays go out
 * as an int count followed by their elements, and the type as a single ordinal byte. read and
 * write keep one fixed field order, so a change to one needs the same change to the other;
 * ClusterNode reuses both to build a tree.
 */
package app.protocol;

import codec.ByteReader;

public class ClusterInfo
{
    public SecObjectType type;

    public int endpoint;

    public int revision;

    public short featureFlags;

    public short status;

    public short[] clusters;

    public AccessEntry[] attributes;

    public String name;

    public String icon;

    public void read(ByteReader buffer)
    {
        // The byte indexes SecObjectType.values(); a byte outside the constant range throws
        // ArrayIndexOutOfBoundsException.
        type = SecObjectType.values()[buffer.readByte()];
        endpoint = buffer.readInt();
        revision = buffer.readInt();
        featureFlags = buffer.readShort();
        status = buffer.readShort();
        // One len variable serves both arrays, and each count is checked before its array is
        // allocated, so clusters is capped at 254 and attributes at 1024.
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 254) throw new RuntimeException("Array _clusters length over limit.");
        clusters = new short[len];
        for (int n = 0; n < len; n++)
        {
            clusters[n] = buffer.readShort();
        }
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        attributes = new AccessEntry[len];
        for (int n = 0; n < len; n++)
        {
            attributes[n] = new AccessEntry();
            attributes[n].readFrom(buffer);
        }
        name = buffer.readString();
        icon = buffer.readString();
    }

    public void write(ByteReader buffer)
    {
        // type must be non-null here, and its ordinal rather than its name is what gets written.
        buffer.writeByte((byte) type.ordinal());
        buffer.writeInt(endpoint);
        buffer.writeInt(revision);
        buffer.writeShort(featureFlags);
        buffer.writeShort(status);
        int len = clusters != null ? clusters.length : -1;
        if (len < 0) throw new RuntimeException("_clusters can not be null.");
        if (len > 254) throw new RuntimeException("Array _clusters length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            buffer.writeShort(clusters[n]);
        }
        len = attributes != null ? attributes.length : -1;
        if (len < 0) throw new RuntimeException("_attributes can not be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            if (attributes[n] == null) throw new RuntimeException("_attributes array has null element.");
            attributes[n].writeTo(buffer);
        }
        // The same 256 is passed to writeString for both name and icon; if either is null this
        // throws after every earlier field is already in the buffer.
        int strLen = 256;
        if (name != null)
        {
            buffer.writeString(name, strLen);
        } else
        {
            throw new RuntimeException("String _name cannot be null.");
        }
        if (icon != null)
        {
            buffer.writeString(icon, strLen);
        } else
        {
            throw new RuntimeException("String _icon cannot be null.");
        }
    }

}
