/*
 * Frames the inherited base fields after the header under type id 1; readFrom and writeTo call
 * readHeader then readBase, and writeHeader then writeBase, in matching order.
 */
package app.protocol;

import codec.ByteReader;

/**
 * Message type 1: a log entry with no fields of its own beyond LogMessage's.
 */
public class Message1 extends LogMessage {

    @Override
    public int getTypeId() {
        return 1;
    }

    public void readFrom(ByteReader in) {
        readHeader(in);
        readBase(in);
    }

    public void writeTo(ByteReader out) {
        writeHeader(out);
        writeBase(out);
    }
}
