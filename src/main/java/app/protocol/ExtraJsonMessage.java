/*
 * Extends SequenceVersion with an extraJson byte array. After the header and the SequenceVersion
 * base fields come an int length and the raw bytes. The bytes are stored and sent as-is, with no
 * parsing here.
 */
package app.protocol;

import codec.ByteReader;

public class ExtraJsonMessage extends SequenceVersion {
    public byte[] extraJson;

    @Override
    public int getTypeId() {
        return 1013;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.readBase(in);
        int _extraJsonLen = in.readInt();
        if (_extraJsonLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        // Lengths up to and including 65536 are accepted, and 65537 throws before allocation.
        if (_extraJsonLen > 65536) {
            throw new RuntimeException("Array _extraJson length over limit.");
        }
        this.extraJson = new byte[_extraJsonLen];
        in.readBytes(this.extraJson, 0, _extraJsonLen);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        this.writeBase(out);
        // -1 makes a null array fail the negative check. Nothing after the base fields is written
        // for it.
        int _extraJsonLen = -1;
        if (this.extraJson != null) {
            _extraJsonLen = this.extraJson.length;
        }
        if (_extraJsonLen < 0) {
            throw new RuntimeException("_extraJson can not be null.");
        }
        if (_extraJsonLen > 65536) {
            throw new RuntimeException("Array _extraJson length over limit.");
        }
        out.writeInt(_extraJsonLen);
        out.writeBytes(this.extraJson, 0, _extraJsonLen);
    }
}
