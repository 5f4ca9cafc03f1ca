/*
 * Carries one short value after the shared header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ValueMessage extends HubMessage {
    public short value;

    public ValueMessage() {
    }

    /**
     * The int argument is narrowed to short, which keeps its low 16 bits. For example, 70000
     * becomes 4464 and 40000 becomes -25536.
     */
    public ValueMessage(int value) {
        this.value = (short) value;
    }

    @Override
    public int getTypeId() {
        return 16046;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.value = in.readShort();
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeShort(this.value);
    }
}
