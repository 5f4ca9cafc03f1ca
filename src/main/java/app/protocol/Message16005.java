/*
 * Holds an int status followed by a varint-counted list of Entry records of one short each; read
 * builds fresh entries, and write rejects a null list or element.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16005: a status and the network addresses already in use.
 */
public class Message16005 extends HubMessage {
    public static final int ID = 16005;
    public int status;
    public Message16005.Entry[] entries;

    // One address in use.
    public static class Entry {
        public short address;

        public void read(ByteReader reader) {
            // Each entry is exactly one short, so the list count alone tells the reader how many
            // shorts follow.
            address = reader.readShort();
        }

        public void write(ByteReader writer) {
            writer.writeShort(address);
        }
    }

    public Message16005() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        status = reader.readInt();
        int entriesLen = reader.readVarInt();
        // Negative counts mean null and are rejected; more than 65534 fails before the array is
        // allocated, and zero yields an empty array.
        if (entriesLen < 0) throw new RuntimeException("Array cannot be null.");
        if (entriesLen > 65534) throw new RuntimeException("Array _entries length over limit.");
        entries = new Message16005.Entry[entriesLen];
        for (int i = 0; i < entriesLen; i++) {
            entries[i] = new Message16005.Entry();
            entries[i].read(reader);
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(status);
        if (entries == null) throw new RuntimeException("_entries can not be null.");
        if (entries.length > 65534) throw new RuntimeException("Array _entries length over limit.");
        writer.writeVarInt(entries.length);
        for (Message16005.Entry e : entries) {
            // A null element throws after the count is written, leaving a partial list in writer.
            if (e == null) throw new RuntimeException("_entries array has null element.");
            e.write(writer);
        }
    }
}
