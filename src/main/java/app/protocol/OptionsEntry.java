/*
 * Reads and writes a headerless record made of an int index, an AccessControlList and up to 32767
 * option bytes, using the same field order both ways.
 */
package app.protocol;

import codec.ByteReader;

public class OptionsEntry
{
    public int index;

    public AccessControlList meta;

    public byte[] options;

    public OptionsEntry()
    {
    }

    public OptionsEntry(int index, AccessControlList meta, byte[] options)
    {
        this.index = index;
        this.meta = meta;
        this.options = options;
    }

    public void read(ByteReader buffer)
    {
        // The index is read with readRawInt while the options count is read with readInt; write
        // mirrors this with writeRawInt and writeInt, so each pair must stay matched.
        index = buffer.readRawInt();
        meta = new AccessControlList();
        meta.readFrom(buffer);
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 32767) throw new RuntimeException("Array _options length over limit.");
        options = new byte[len];
        buffer.readBytes(options, 0, len);
    }

    public void write(ByteReader buffer)
    {
        buffer.writeRawInt(index);
        // meta must be set before write, or this call throws NullPointerException.
        meta.writeTo(buffer);
        int len = options != null ? options.length : -1;
        if (len < 0) throw new RuntimeException("_options can not be null.");
        if (len > 32767) throw new RuntimeException("Array _options length over limit.");
        buffer.writeInt(len);
        buffer.writeBytes(options, 0, len);
    }
}
