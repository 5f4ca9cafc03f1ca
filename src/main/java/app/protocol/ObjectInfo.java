/*
 * Serializes a nested record without a message header: three ints, a ClusterList, then an
 * int-counted array of up to 1024 AccessEntry items. It is read and written as part of a larger
 * stream, so readFrom must consume exactly what writeTo produced.
 */
package app.protocol;

import codec.ByteReader;

/**
 * A virtual (input) device: its id, endpoint, source id, cluster list and attributes.
 */
public class ObjectInfo {
    public int kind;
    public int version;
    public int flags;
    public ClusterList ownerRef;
    public AccessEntry[] attributes;

    public ObjectInfo() {
    }

    public void readFrom(ByteReader reader) {
        kind = reader.readInt();
        version = reader.readInt();
        flags = reader.readInt();
        ownerRef = new ClusterList();
        ownerRef.read(reader);
        // The count is a plain int here, not a varint; a negative count means null and is
        // rejected, and more than 1024 fails before allocation.
        int len = reader.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        attributes = new AccessEntry[len];
        for (int n = 0; n < len; n++) {
            attributes[n] = new AccessEntry();
            attributes[n].readFrom(reader);
        }
    }

    public void writeTo(ByteReader writer) {
        writer.writeInt(kind);
        writer.writeInt(version);
        writer.writeInt(flags);
        ownerRef.write(writer);
        if (attributes == null) throw new RuntimeException("_attributes can not be null.");
        if (attributes.length > 1024) throw new RuntimeException("Array _attributes length over limit.");
        writer.writeInt(attributes.length);
        for (AccessEntry a : attributes) {
            // A null element throws after the count is already written.
            if (a == null) throw new RuntimeException("_attributes array has null element.");
            a.writeTo(writer);
        }
    }
}
