/*
 * Holds a start and end time as variable-length longs, a locale string limited to 128 on write,
 * and a nested Version. It has no header and is embedded by ContentEntry, PluginDescriptor and the
 * description lists.
 */
package app.protocol;

import codec.ByteReader;
import app.time.Version;

public class LocaleDescriptor {
    public long startTime;
    public long endTime;
    public String locale;
    public Version details;

    public LocaleDescriptor() {}

    public LocaleDescriptor(long startTime, long endTime, String locale, Version details) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.locale = locale;
        this.details = details;
    }

    public void readFrom(ByteReader in) {
        this.startTime = in.readVarLong();
        this.endTime = in.readVarLong();
        this.locale = in.readString();
        // A new Version is created for each read and filled from the stream after the locale.
        this.details = new Version();
        this.details.readFrom(in);
    }

    public void writeTo(ByteReader out) {
        out.writeVarLong(this.startTime);
        out.writeVarLong(this.endTime);
        if (this.locale == null) {
            throw new RuntimeException("String locale cannot be null.");
        }
        out.writeString(this.locale, 128);
        // details must be non-null. Otherwise this throws NullPointerException after the times and
        // locale are already written.
        this.details.writeTo(out);
    }
}
