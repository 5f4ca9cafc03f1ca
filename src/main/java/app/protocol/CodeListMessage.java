/*
 * Carries an enabled flag and up to 255 CodeEntry records after the inherited header. An int count
 * precedes the entries, and each entry serializes itself with its own read and write.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10695
 */
public class CodeListMessage extends HubMessage
{
    public boolean enabled;

    public CodeEntry[] codes;

    @Override
    public int getTypeId()
    {
        return 10695;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        enabled = buffer.readBoolean();
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 255) throw new RuntimeException("Array codeList length over limit.");
        // The array is sized only after the count passes both checks, so at most 255 slots are
        // ever allocated.
        codes = new CodeEntry[len];
        for (int n = 0; n < len; n++)
        {
            codes[n] = new CodeEntry();
            codes[n].read(buffer);
        }
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeBoolean(enabled);
        int len = codes != null ? codes.length : -1;
        if (len < 0) throw new RuntimeException("codeList can not be null.");
        if (len > 255) throw new RuntimeException("Array codeList length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            // A null element aborts the write partway, with earlier entries already in the buffer.
            if (codes[n] == null) throw new RuntimeException("codeList array has null element.");
            codes[n].write(buffer);
        }
    }
}
