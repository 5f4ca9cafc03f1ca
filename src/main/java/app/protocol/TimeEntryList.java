/*
 * Carries an enabled flag, a startTime long written raw, and a list of RecordHeader entries after
 * the inherited header. An int count precedes the entries, and each entry reads and writes itself
 * in array order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.List;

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
        // Entries are collected in an ArrayList and then copied to an array, so entries holds
        // exactly the records read; a count of zero gives an empty array.
        List<RecordHeader> list = new ArrayList<RecordHeader>();
        for (int n = 0; n < len; n++)
        {
            RecordHeader entry = new RecordHeader();
            entry.read(buffer);
            list.add(entry);
        }
        entries = list.toArray(new RecordHeader[0]);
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
