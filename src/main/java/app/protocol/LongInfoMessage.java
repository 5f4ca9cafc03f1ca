/*
 * Holds a long id and a nested Info carrying one long seq, written directly after id.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 20007: the hub's state mark (id) and read sequence (info.seq).
 */
public class LongInfoMessage extends HubMessage {
    public static final int ID = 20007;
    public long id;
    public LongInfoMessage.Info info;

    // Read position.
    public static class Info {
        public long seq;

        public void read(ByteReader reader) {
            seq = reader.readLong();
        }

        public void write(ByteReader writer) {
            writer.writeLong(seq);
        }
    }

    public LongInfoMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        id = reader.readLong();
        // A fresh Info replaces any old one on every read.
        info = new LongInfoMessage.Info();
        info.read(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeLong(id);
        // info has no null check, so a message made with the no-argument constructor and never
        // read fails here.
        info.write(writer);
    }
}
