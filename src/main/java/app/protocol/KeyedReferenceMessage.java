/*
 * Reads a TimeSync block, a ProjectInfo block, a boolean and two strings, in the same fixed order
 * as write. The nested blocks read and write themselves. All fields must be set before write.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10708: a signed description for the version in reference.
 */
public class KeyedReferenceMessage extends HubMessage {
    public static final int ID = 10708;
    public TimeSync reference;
    public ProjectInfo body;
    public boolean enabled;
    public String signature;
    public String description;

    public KeyedReferenceMessage() {
        super();
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        reference = new TimeSync();
        reference.read(reader);
        body = new ProjectInfo();
        body.readFrom(reader);
        enabled = reader.readBoolean();
        signature = reader.readString();
        description = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        reference.write(writer);
        body.writeTo(writer);
        writer.writeBoolean(enabled);
        if (signature == null) throw new RuntimeException("String _signature cannot be null.");
        // Both strings must be non-null and are written with a limit of 65534.
        writer.writeString(signature, 65534);
        if (description == null) throw new RuntimeException("String _description cannot be null.");
        writer.writeString(description, 65534);
    }
}
