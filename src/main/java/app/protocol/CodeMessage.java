/*
 * Carries a single int code after the header, and readFrom and writeTo keep that same position and
 * fixed int width.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class CodeMessage extends HubMessage {
    public int code;

    public CodeMessage() {
    }

    public CodeMessage(int code) {
        this.code = code;
    }

    @Override
    public int getTypeId() {
        return 16052;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        code = r.readInt();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(code);
    }
}
