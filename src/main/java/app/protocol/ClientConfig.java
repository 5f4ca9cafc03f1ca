/*
 * Serializes message type 16023 as the header, a long, a list of locale strings, an AccessEntry
 * list, a flag byte, then a RangeEntry list. Each list is an int count followed by its elements.
 * Each has its own ceiling, which reader and writer both enforce, so anything writeTo accepts also
 * passes readFrom. Field order must match in both methods, because nothing in the stream separates
 * one field from the next.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ClientConfig extends HubMessage {
    public long updatedAt;
    public String[] locales;
    public AccessEntry[] attributes;
    public byte flags;
    public RangeEntry[] aclEntries;

    public ClientConfig() {
    }

    public ClientConfig(long updatedAt, String[] locales, AccessEntry[] attributes, byte flags, RangeEntry[] aclEntries) {
        this.updatedAt = updatedAt;
        this.locales = locales;
        this.attributes = attributes;
        this.flags = flags;
        this.aclEntries = aclEntries;
    }

    @Override
    public int getTypeId() {
        return 16023;
    }

    /**
     * Reads every field in wire order, reusing one len for the three counts. Each count is checked
     * against zero and its ceiling (256 locales, 1024 attributes, 33553408 ACL entries) before the
     * array is allocated.
     */
    public void readFrom(ByteReader data) {
        readHeader(data);
        updatedAt = data.readLong();
        int len;
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 256) throw new RuntimeException("Array _preferredLocales length over limit.");
        locales = new String[len];
        for (int i = 0; i < len; ++i) {
            locales[i] = data.readString();
        }
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        attributes = new AccessEntry[len];
        for (int i = 0; i < len; ++i) {
            attributes[i] = new AccessEntry();
            attributes[i].readFrom(data);
        }
        // The flag byte sits between the attribute list and the ACL list, so moving it here or in
        // writeTo changes the layout for the other side.
        flags = data.readByte();
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 33553408) throw new RuntimeException("Array _aclList length over limit.");
        aclEntries = new RangeEntry[len];
        for (int i = 0; i < len; ++i) {
            aclEntries[i] = new RangeEntry();
            // RangeEntry is read with read and written with write, unlike the readFrom and writeTo
            // used by the other element types here.
            aclEntries[i].read(data);
        }
    }

    /**
     * Mirrors readFrom. A null list or null element throws, and everything written before the
     * throw stays in the stream.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeLong(updatedAt);
        int len;
        len = ((locales != null) ? locales.length : -1);
        if (len < 0) throw new RuntimeException("_preferredLocales can not be null.");
        if (len > 256) throw new RuntimeException("Array _preferredLocales length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (locales[i] == null) throw new RuntimeException("_preferredLocales array has null element.");
            // Locales get Integer.MAX_VALUE as writeString's second argument, unlike the fixed
            // values other messages pass for their strings.
            data.writeString(locales[i], Integer.MAX_VALUE);
        }
        len = ((attributes != null) ? attributes.length : -1);
        if (len < 0) throw new RuntimeException("_attributes can not be null.");
        if (len > 1024) throw new RuntimeException("Array _attributes length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (attributes[i] == null) throw new RuntimeException("_attributes array has null element.");
            attributes[i].writeTo(data);
        }
        data.writeByte(flags);
        len = ((aclEntries != null) ? aclEntries.length : -1);
        if (len < 0) throw new RuntimeException("_aclList can not be null.");
        if (len > 33553408) throw new RuntimeException("Array _aclList length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (aclEntries[i] == null) throw new RuntimeException("_aclList array has null element.");
            aclEntries[i].write(data);
        }
    }
}
