/*
 * LogMessage carrying a Direction, a sequence number and a raw byte payload after the header and
 * the LogMessage base fields. Direction and sequence both use variable-length ints. The payload is
 * an int length from readInt plus the bytes.
 */
package app.protocol;

import codec.ByteReader;

public class RawDataMessage extends LogMessage {
    public Direction messageType;
    public int sequence;
    public byte[] rawData;

    @Override
    public int getTypeId() {
        return 15000;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.readBase(in);
        // An ordinal beyond Direction's constants throws from values() indexing.
        this.messageType = Direction.values()[in.readVarInt()];
        this.sequence = in.readVarInt();
        int _rawDataLen = in.readInt();
        if (_rawDataLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        this.rawData = new byte[_rawDataLen];
        in.readBytes(this.rawData, 0, _rawDataLen);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        this.writeBase(out);
        out.writeVarInt(this.messageType.ordinal());
        out.writeVarInt(this.sequence);
        // Any non-negative length is written. A null payload becomes -1 and is rejected after the
        // direction and sequence are already in out.
        int _rawDataLen = -1;
        if (this.rawData != null) {
            _rawDataLen = this.rawData.length;
        }
        if (_rawDataLen < 0) {
            throw new RuntimeException("rawData can not be null.");
        }
        out.writeInt(_rawDataLen);
        out.writeBytes(this.rawData, 0, _rawDataLen);
    }
}
