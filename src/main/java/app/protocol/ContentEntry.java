/*
 * Pairs a LocaleDescriptor with a contents string. The descriptor's fields come first, then the
 * string.
 */
package app.protocol;

import codec.ByteReader;

public class ContentEntry {
    public LocaleDescriptor meta;
    public String contents;

    public void readFrom(ByteReader in) {
        this.meta = new LocaleDescriptor();
        this.meta.readFrom(in);
        this.contents = in.readString();
    }

    public void writeTo(ByteReader out) {
        // meta must be set before writing. A null meta throws NullPointerException before anything
        // is written.
        this.meta.writeTo(out);
        if (this.contents == null) {
            throw new RuntimeException("String contents cannot be null.");
        }
        out.writeString(this.contents, Integer.MAX_VALUE);
    }
}
