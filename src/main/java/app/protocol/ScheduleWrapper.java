/*
 * Wraps an AppDescriptor named schedule, which serializes its own fields right after the inherited
 * header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10694
 */
public class ScheduleWrapper extends HubMessage
{
    public AppDescriptor schedule;

    @Override
    public int getTypeId()
    {
        return 10694;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        schedule = new AppDescriptor();
        schedule.readFields(buffer);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        // schedule must be set before write, or this throws NullPointerException.
        schedule.writeFields(buffer);
    }
}
