/*
 * Carries up to 8388352 NamedItem records after the inherited header, laid out as an int count
 * followed by each item's own readFrom and writeTo form.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10110
 */
public class LogicalDeviceNames extends HubMessage
{
    public NamedItem[] names;

    public LogicalDeviceNames()
    {
    }

    /**
     * Keeps the given array without checks; null or a null element only fails later, in write.
     */
    public LogicalDeviceNames(NamedItem[] names)
    {
        this.names = names;
    }

    @Override
    public int getTypeId()
    {
        return 10110;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 8388352) throw new RuntimeException("Array logicalDeviceNames length over limit.");
        // Every slot is filled with a new NamedItem before readFrom runs, so after read the array
        // holds no nulls.
        names = new NamedItem[len];
        for (int n = 0; n < len; n++)
        {
            names[n] = new NamedItem();
            names[n].readFrom(buffer);
        }
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        int len = names != null ? names.length : -1;
        if (len < 0) throw new RuntimeException("logicalDeviceNames can not be null.");
        if (len > 8388352) throw new RuntimeException("Array logicalDeviceNames length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            if (names[n] == null) throw new RuntimeException("logicalDeviceNames array has null element.");
            names[n].writeTo(buffer);
        }
    }
}
