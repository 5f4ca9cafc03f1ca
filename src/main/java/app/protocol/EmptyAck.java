/*
 * Sends only the inherited header: read and write process nothing else, so the message has no
 * fields of its own.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 11005
 */
public class EmptyAck extends HubMessage
{
    @Override
    public int getTypeId()
    {
        return 11005;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
    }
}
