/*
 * Combines a RecordHeader, a ProjectInfo body, a verified flag, a signature string, a Version and
 * a description string, in that order. readFrom creates each nested object before letting it read
 * itself, and writeTo walks the same sequence, so this order is the layout. Both strings must be
 * non-null to write, and both pass Integer.MAX_VALUE to writeString rather than the smaller values
 * other messages use.
 */
package app.protocol;

import app.time.Version;
import codec.ByteReader;
import codec.HubMessage;

public class SignedCommandMessage extends HubMessage {
    public RecordHeader header;
    public ProjectInfo body;
    public boolean verified;
    public String signature;
    public Version metadata;
    public String description;

    public SignedCommandMessage() {
    }

    public SignedCommandMessage(RecordHeader header, ProjectInfo body, boolean verified, String signature, Version metadata, String description) {
        this.header = header;
        this.body = body;
        this.verified = verified;
        this.signature = signature;
        this.metadata = metadata;
        this.description = description;
    }

    @Override
    public int getTypeId() {
        return 10806;
    }

    public void readFrom(ByteReader r) {
        // readHeader comes first to match writeHeader at the start of writeTo.
        readHeader(r);
        header = new RecordHeader();
        header.read(r);
        body = new ProjectInfo();
        body.readFrom(r);
        verified = r.readBoolean();
        signature = r.readString();
        metadata = new Version();
        metadata.readFrom(r);
        description = r.readString();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        header.write(w);
        body.writeTo(w);
        w.writeBoolean(verified);
        if (signature == null) throw new RuntimeException("String _signature cannot be null.");
        w.writeString(signature, Integer.MAX_VALUE);
        metadata.writeTo(w);
        if (description == null) throw new RuntimeException("String _description cannot be null.");
        w.writeString(description, Integer.MAX_VALUE);
    }
}
