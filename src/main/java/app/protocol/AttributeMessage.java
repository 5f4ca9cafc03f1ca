/*
 * Decodes and encodes one attribute report. After the shared hub header come the version int, the
 * Source endpoint, the mode byte and a varint-counted list of AccessEntry records. read and write
 * walk these fields in the same fixed order. A field added to one method must be added at the same
 * place in the other, or every later field on the wire shifts.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 11013: attribute values reported for one object, with the source endpoint
 * in header.
 */
public class AttributeMessage extends HubMessage {
    public static final int ID = 11013;
    public int version;
    public AttributeMessage.Source header;
    public byte mode;
    public AccessEntry[] attributes;

    // Endpoint the values come from.
    public static class Source {
        public short clusterId;

        public void read(ByteReader reader) {
            clusterId = reader.readShort();
        }

        public void write(ByteReader writer) {
            writer.writeShort(clusterId);
        }
    }

    public AttributeMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        version = reader.readInt();
        header = new AttributeMessage.Source();
        header.read(reader);
        mode = reader.readByte();
        int attributesLen = reader.readVarInt();
        // A negative count is taken as a null array, and any count above 1024 is rejected before
        // the array is allocated. Each entry is built fresh and fills itself through its own
        // readFrom.
        if (attributesLen < 0) throw new RuntimeException("Array cannot be null.");
        if (attributesLen > 1024) throw new RuntimeException("Array _attributes length over limit.");
        attributes = new AccessEntry[attributesLen];
        for (int i = 0; i < attributesLen; i++) {
            attributes[i] = new AccessEntry();
            attributes[i].readFrom(reader);
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeInt(version);
        header.write(writer);
        writer.writeByte(mode);
        // The same 1024 cap as in read keeps every written list readable. A null list or a null
        // element throws only after the header, version, source and mode are already in the
        // writer.
        if (attributes == null) throw new RuntimeException("_attributes can not be null.");
        if (attributes.length > 1024) throw new RuntimeException("Array _attributes length over limit.");
        writer.writeVarInt(attributes.length);
        for (AccessEntry e : attributes) {
            if (e == null) throw new RuntimeException("_attributes array has null element.");
            e.writeTo(writer);
        }
    }
}
