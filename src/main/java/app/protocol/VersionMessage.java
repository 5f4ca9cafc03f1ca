/*
 * Carries two strings and a boolean in that order. writeTo throws on either null string before
 * writing it and passes 254 as writeString's second argument for both, and readFrom reads the
 * fields back in the same sequence.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class VersionMessage extends HubMessage {
    public String kernelVersion;
    public String imgVersion;
    public boolean valid;

    @Override
    public int getTypeId() {
        return 16033;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        kernelVersion = r.readString();
        imgVersion = r.readString();
        valid = r.readBoolean();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        if (kernelVersion == null) throw new RuntimeException("String _kernelVersion cannot be null.");
        w.writeString(kernelVersion, 254);
        if (imgVersion == null) throw new RuntimeException("String _imgVersion cannot be null.");
        w.writeString(imgVersion, 254);
        w.writeBoolean(valid);
    }
}
