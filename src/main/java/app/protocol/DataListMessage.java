/*
 * Carries an IconSize tag and up to 32767 NameDataPair records after the shared header. The tag
 * travels as one ordinal byte. Each pair encodes its own fields through its read and write
 * methods, called in array order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DataListMessage extends HubMessage {
    public IconSize type;
    public NameDataPair[] data;

    @Override
    public int getTypeId() {
        return 16043;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        // The byte is used directly as an index, so a value outside IconSize's range throws
        // instead of decoding.
        this.type = IconSize.values()[in.readByte()];
        int _dataLen = in.readInt();
        if (_dataLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        if (_dataLen > 32767) {
            throw new RuntimeException("Array _data length over limit.");
        }
        this.data = new NameDataPair[_dataLen];
        for (int i = 0; i < _dataLen; ++i) {
            this.data[i] = new NameDataPair();
            this.data[i].read(in);
        }
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeByte((byte) this.type.ordinal());
        // The count starts at -1 so a null array fails the negative check. An empty array is
        // allowed and writes only a zero count.
        int _dataLen = -1;
        if (this.data != null) {
            _dataLen = this.data.length;
        }
        if (_dataLen < 0) {
            throw new RuntimeException("_data can not be null.");
        }
        if (_dataLen > 32767) {
            throw new RuntimeException("Array _data length over limit.");
        }
        out.writeInt(_dataLen);
        // A null element throws only when reached, after the earlier pairs are already in out.
        for (int i = 0; i < _dataLen; i++) {
            if (this.data[i] == null) {
                throw new RuntimeException("_data array has null element.");
            }
            this.data[i].write(out);
        }
    }
}
