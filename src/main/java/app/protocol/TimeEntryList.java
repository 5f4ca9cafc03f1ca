package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10689
 */
public class TimeEntryList extends HubMessage
{
    public boolean enabled;

    public long startTime;

    public RecordHeader[] entries;

    @Override
    public int getTypeId()
    {
        return 10689;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        enabled = buffer.readBoolean();
        startTime = buffer.readRawLong();
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        entries = new RecordHeader[len];
        for (int n = 0; n < len; n++)
        {
            entries[n] = new RecordHeader();
            entries[n].read(buffer);
        }
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeBoolean(enabled);
        buffer.writeRawLong(startTime);
        int len = entries != null ? entries.length : -1;
        if (len < 0) throw new RuntimeException("list can not be null.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            if (entries[n] == null) throw new RuntimeException("list array has null element.");
            entries[n].write(buffer);
        }
    }
}
