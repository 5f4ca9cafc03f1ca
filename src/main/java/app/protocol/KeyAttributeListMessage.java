/*
 * Carries a DeviceEntry key followed by a varint-counted list of AttributeList records. Each
 * record reads and writes itself. The two-argument constructor is for sending; the empty one lets
 * read build fresh objects for every field.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16014: a device key and the attribute lists to store for it.
 */
public class KeyAttributeListMessage extends HubMessage {
    public static final int ID = 16014;
    public DeviceEntry key;
    public AttributeList[] lists;

    public KeyAttributeListMessage() {
        super();
    }

    public KeyAttributeListMessage(DeviceEntry key, AttributeList[] lists) {
        super();
        this.key = key;
        this.lists = lists;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        key = new DeviceEntry();
        key.readFrom(reader);
        int listsLen = reader.readVarInt();
        // A negative count is treated as a null array, and a count over 65534 is rejected before
        // allocating. Each list is created fresh and filled by its own readFrom.
        if (listsLen < 0) throw new RuntimeException("Array cannot be null.");
        if (listsLen > 65534) throw new RuntimeException("Array _lists length over limit.");
        lists = new AttributeList[listsLen];
        for (int i = 0; i < listsLen; i++) {
            lists[i] = new AttributeList();
            lists[i].readFrom(reader);
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        key.writeTo(writer);
        // The key is written before the list is checked. A null list, an oversized list or a null
        // element therefore throws with part of the message already in the writer.
        if (lists == null) throw new RuntimeException("_lists can not be null.");
        if (lists.length > 65534) throw new RuntimeException("Array _lists length over limit.");
        writer.writeVarInt(lists.length);
        for (AttributeList e : lists) {
            if (e == null) throw new RuntimeException("_lists array has null element.");
            e.writeTo(writer);
        }
    }
}
