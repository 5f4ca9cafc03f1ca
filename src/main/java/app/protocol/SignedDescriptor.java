/*
 * A HubMessage carrying a ProjectInfo, verified and trusted flags, a signature, a Version
 * certificate and a description, in that fixed order on both read and write. The nested
 * ProjectInfo and Version serialize themselves with readFrom and writeTo.
 */
package app.protocol;

import app.time.Version;
import codec.ByteReader;
import codec.HubMessage;

public class SignedDescriptor extends HubMessage {

    public ProjectInfo info;

    public boolean verified;

    public boolean trusted;

    /** Signature */
    public String signature;

    public Version certificate;

    /** Description */
    public String description;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        info = new ProjectInfo();
        info.readFrom(reader);
        verified = reader.readBoolean();
        trusted = reader.readBoolean();
        signature = reader.readString();
        certificate = new Version();
        certificate.readFrom(reader);
        description = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // info must be non-null, and so must certificate further down; otherwise their writeTo
        // calls throw NullPointerException.
        info.writeTo(writer);
        writer.writeBoolean(verified);
        writer.writeBoolean(trusted);
        if (signature == null) throw new RuntimeException("String signature cannot be null.");
        // Both strings pass Integer.MAX_VALUE as writeString's second argument, where most other
        // types here pass fixed small values.
        writer.writeString(signature, Integer.MAX_VALUE);
        certificate.writeTo(writer);
        if (description == null) throw new RuntimeException("String description cannot be null.");
        writer.writeString(description, Integer.MAX_VALUE);
    }

    public static final int ID = 10730;
}
