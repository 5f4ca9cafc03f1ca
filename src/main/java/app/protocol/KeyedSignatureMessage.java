/*
 * Reads a RecordHeader block, a ProjectInfo body, a boolean and two strings. write emits them in
 * the same fixed order after the hub header, and each nested block writes itself.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10805: a signed description for the version in header.
 */
public class KeyedSignatureMessage extends HubMessage {
    public static final int ID = 10805;
    public RecordHeader header;
    public ProjectInfo body;
    public boolean enabled;
    public String signature;
    public String description;

    public KeyedSignatureMessage() {
        super();
    }

    /**
     * Stores the given objects as they are, for sending. All five fields must be non-null before
     * write is called.
     */
    public KeyedSignatureMessage(RecordHeader header, ProjectInfo body, boolean enabled, String signature, String description) {
        super();
        this.header = header;
        this.body = body;
        this.enabled = enabled;
        this.signature = signature;
        this.description = description;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        header = new RecordHeader();
        header.read(reader);
        body = new ProjectInfo();
        body.readFrom(reader);
        enabled = reader.readBoolean();
        signature = reader.readString();
        description = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // The two strings must be non-null and are written with a limit of 65534. A null string
        // throws after the header block, body and flag are already written.
        header.write(writer);
        body.writeTo(writer);
        writer.writeBoolean(enabled);
        if (signature == null) throw new RuntimeException("String _signature cannot be null.");
        writer.writeString(signature, 65534);
        if (description == null) throw new RuntimeException("String _description cannot be null.");
        writer.writeString(description, 65534);
    }
}
