/*
 * Has the same layout as SignedCommandMessage except that the first field is a TimeSync rather
 * than a RecordHeader, followed by a ProjectInfo body, the verified flag, the signature, a Version
 * and the description. Both strings must be non-null to write and pass Integer.MAX_VALUE as
 * writeString's second argument.
 */
package app.protocol;

import app.time.Version;
import codec.ByteReader;
import codec.HubMessage;

public class SignedResponseMessage extends HubMessage {
    public TimeSync header;
    public ProjectInfo body;
    public boolean verified;
    public String signature;
    public Version metadata;
    public String description;

    @Override
    public int getTypeId() {
        return 10722;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        header = new TimeSync();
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
