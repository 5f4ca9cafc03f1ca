/*
 * Serializes a nested record with no header: a DeveloperType ordinal byte, developer and file
 * strings, two Version records and a locale string. readFrom makes new Version objects for both
 * references, and writeTo needs both set and all three strings non-null.
 */
package app.protocol;

import codec.ByteReader;
import app.time.Version;

/**
 * Names one script project: its language, developer and file, the script version it belongs to,
 * the version of the descriptor group and the locale asked for.
 */
public class ProjectInfo {
    public DeveloperType kind;
    public String developer;
    public String file;
    public Version ownerRef;
    public Version groupRef;
    public String locale;

    public ProjectInfo() {
    }

    public ProjectInfo(DeveloperType kind, String developer, String file, Version ownerRef, Version groupRef, String locale) {
        this.kind = kind;
        this.developer = developer;
        this.file = file;
        this.ownerRef = ownerRef;
        this.groupRef = groupRef;
        this.locale = locale;
    }

    public void readFrom(ByteReader in) {
        // An out-of-range byte throws ArrayIndexOutOfBoundsException from values(); the two
        // Versions follow in owner-then-group order.
        kind = DeveloperType.values()[in.readByte()];
        developer = in.readString();
        file = in.readString();
        ownerRef = new Version();
        ownerRef.readFrom(in);
        groupRef = new Version();
        groupRef.readFrom(in);
        locale = in.readString();
    }

    public void writeTo(ByteReader out) {
        out.writeByte((byte) kind.ordinal());
        // Each string goes out with 128 as writeString's bound; a null locale throws only after
        // both Versions are written.
        if (developer == null) throw new RuntimeException("String developer cannot be null.");
        out.writeString(developer, 128);
        if (file == null) throw new RuntimeException("String file cannot be null.");
        out.writeString(file, 128);
        ownerRef.writeTo(out);
        groupRef.writeTo(out);
        if (locale == null) throw new RuntimeException("String locale cannot be null.");
        out.writeString(locale, 128);
    }
}
