/*
 * read and write do nothing, so an entry adds no bytes to the stream.
 */
package app.protocol;

import codec.ByteReader;

// Entry of a generated-code list. No caller reads any of its fields, so it carries none.
public class CodeEntry {

    public CodeEntry() {
    }

    public void read(ByteReader reader) {
    }

    public void write(ByteReader writer) {
    }
}
