/*
 * Encodes a connection record on top of LogMessage. After the header and base fields come two byte
 * arrays of at most 16 bytes each, two shorts, and a ConnectionState stored by its int ordinal.
 * readFrom and writeTo follow the same field order and both enforce the 16-byte cap, so any value
 * writeTo accepts has lengths readFrom accepts.
 */
package app.protocol;

import codec.ByteReader;

public class ConnectionInfo2 extends LogMessage {
    public byte[] localAddr;
    public byte[] remoteAddr;
    public short localPort;
    public short remotePort;
    public ConnectionState state;

    @Override
    public int getTypeId() {
        return 4;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        // readBase has to follow readHeader, matching writeHeader then writeBase in writeTo;
        // otherwise every later field is read from the wrong position.
        readBase(r);
        int localLen = r.readPackedInt();
        if (localLen < 0) throw new RuntimeException("Array cannot be null.");
        if (localLen > 16) throw new RuntimeException("Array localAddr length over limit.");
        localAddr = new byte[localLen];
        r.readBytes(localAddr, 0, localLen);
        int remoteLen = r.readPackedInt();
        if (remoteLen < 0) throw new RuntimeException("Array cannot be null.");
        if (remoteLen > 16) throw new RuntimeException("Array remoteAddr length over limit.");
        remoteAddr = new byte[remoteLen];
        r.readBytes(remoteAddr, 0, remoteLen);
        localPort = r.readShort();
        remotePort = r.readShort();
        // The int is used directly as an index into values(), so a value past the last constant
        // throws ArrayIndexOutOfBoundsException.
        state = ConnectionState.values()[r.readInt()];
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        writeBase(w);
        int localLen = localAddr != null ? localAddr.length : -1;
        if (localLen < 0) throw new RuntimeException("localAddr can not be null.");
        if (localLen > 16) throw new RuntimeException("Array localAddr length over limit.");
        w.writePackedInt(localLen);
        w.writeBytes(localAddr, 0, localLen);
        int remoteLen = remoteAddr != null ? remoteAddr.length : -1;
        if (remoteLen < 0) throw new RuntimeException("remoteAddr can not be null.");
        if (remoteLen > 16) throw new RuntimeException("Array remoteAddr length over limit.");
        w.writePackedInt(remoteLen);
        w.writeBytes(remoteAddr, 0, remoteLen);
        w.writeShort(localPort);
        w.writeShort(remotePort);
        w.writeInt(state.ordinal());
    }
}
