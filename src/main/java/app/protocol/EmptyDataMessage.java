/*
 * Body-less LogMessage. It reads and writes the header and then the LogMessage base fields through
 * readBase and writeBase, in the same order both ways.
 */
package app.protocol;

import codec.ByteReader;

public class EmptyDataMessage extends LogMessage {

    @Override
    public int getTypeId() {
        return 15010;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.readBase(in);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        this.writeBase(out);
    }
}
