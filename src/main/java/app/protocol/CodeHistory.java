/*
 * Carries a boolean flag and two byte arrays, code and history, after the inherited header. Each
 * array goes out as an int length followed by its raw bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10811
 */
public class CodeHistory extends HubMessage
{
    public boolean active;

    public byte[] code;

    public byte[] history;

    @Override
    public int getTypeId()
    {
        return 10811;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        active = buffer.readBoolean();
        int len;
        len = buffer.readInt();
        // A negative length is rejected and zero yields an empty array, so both fields are
        // non-null after read.
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        code = new byte[len];
        buffer.readBytes(code, 0, len);
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        history = new byte[len];
        buffer.readBytes(history, 0, len);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeBoolean(active);
        // A null array becomes -1 and is rejected, so code and history must both be set before
        // write, even if empty.
        int len = code != null ? code.length : -1;
        if (len < 0) throw new RuntimeException("code can not be null.");
        buffer.writeInt(len);
        buffer.writeBytes(code, 0, len);
        len = history != null ? history.length : -1;
        if (len < 0) throw new RuntimeException("history can not be null.");
        buffer.writeInt(len);
        buffer.writeBytes(history, 0, len);
    }
}
