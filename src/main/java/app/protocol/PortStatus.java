/*
 * Two-field record: a short code, then a boolean enabled flag, in the same order for read and
 * write and with no header.
 */
package app.protocol;

import codec.ByteReader;

public class PortStatus {
    public short code;
    public boolean enabled;

    public void readFrom(ByteReader in) {
        this.code = in.readShort();
        this.enabled = in.readBoolean();
    }

    public void writeTo(ByteReader out) {
        out.writeShort(this.code);
        out.writeBoolean(this.enabled);
    }
}
