/*
 * Carries an IconSize tag and up to 32767 strings after the shared header. The count precedes the
 * strings so that readFrom knows how many readString calls to make. Each string is written with an
 * Integer.MAX_VALUE limit.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NameListMessage extends HubMessage {
    public IconSize type;
    public String[] names;

    public NameListMessage() {}

    public NameListMessage(IconSize type, String[] names) {
        this.type = type;
        this.names = names;
    }

    @Override
    public int getTypeId() {
        return 16042;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        // The tag byte indexes IconSize.values() directly, so an out-of-range byte throws.
        this.type = IconSize.values()[in.readByte()];
        int _namesLen = in.readInt();
        if (_namesLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        if (_namesLen > 32767) {
            throw new RuntimeException("Array _names length over limit.");
        }
        this.names = new String[_namesLen];
        for (int i = 0; i < _namesLen; ++i) {
            this.names[i] = in.readString();
        }
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeByte((byte) this.type.ordinal());
        // -1 marks a null array, which is rejected before the count is written.
        int _namesLen = -1;
        if (this.names != null) {
            _namesLen = this.names.length;
        }
        if (_namesLen < 0) {
            throw new RuntimeException("_names can not be null.");
        }
        if (_namesLen > 32767) {
            throw new RuntimeException("Array _names length over limit.");
        }
        out.writeInt(_namesLen);
        for (int i = 0; i < _namesLen; i++) {
            // The null check for each element runs only after the earlier names are already
            // written.
            if (this.names[i] == null) {
                throw new RuntimeException("_names array has null element.");
            }
            out.writeString(this.names[i], Integer.MAX_VALUE);
        }
    }
}
