/*
 * Serializes a name string and a length-prefixed byte array without a message header. write
 * rejects a null name or null data and passes 128 to writeString, while read rejects only a
 * negative length.
 */
package app.protocol;

import codec.ByteReader;

public class NameDataPair {
    public String name;
    public byte[] data;

    public void read(ByteReader r) {
        name = r.readString();
        int len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        data = new byte[len];
        r.readBytes(data, 0, len);
    }

    public void write(ByteReader w) {
        if (name == null) throw new RuntimeException("String _name cannot be null.");
        w.writeString(name, 128);
        int len = data != null ? data.length : -1;
        if (len < 0) throw new RuntimeException("data can not be null.");
        w.writePackedInt(len);
        w.writeBytes(data, 0, len);
    }
}
