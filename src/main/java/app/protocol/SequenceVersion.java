/*
 * Decodes the logon reply body as two little-endian ints and one long, sixteen bytes after the
 * header. read and write only put the header around readBase and writeBase. A subclass can
 * therefore handle the header itself, reuse the same sixteen bytes, and append its own fields
 * after them. The field order in readBase and writeBase must match exactly, or the sequence number
 * lands in the wrong bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1002, the logon reply: major is the result code (an ordinal of the logon result
 * enum), patch tells whether a rejected login may be retried, and sequenceNumber becomes the
 * session id. ExtraJsonMessage (1013) extends it with extra JSON.
 */
public class SequenceVersion extends HubMessage {
    public int major;
    public int patch;
    public long sequenceNumber;

    public SequenceVersion() {
        super();
    }

    @Override
    public int getTypeId() {
        return 1002;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        readBase(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writeBase(writer);
    }

    // The fields without the header, for subclasses that read their own header first.
    protected void readBase(ByteReader reader) {
        major = reader.readInt();
        patch = reader.readInt();
        sequenceNumber = reader.readLong();
    }

    protected void writeBase(ByteReader writer) {
        writer.writeInt(major);
        writer.writeInt(patch);
        writer.writeLong(sequenceNumber);
    }
}
