/*
 * Reads and writes just the inherited header; there is no body after it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 16002
 */
public class EmptyRequest extends HubMessage
{
    @Override
    public int getTypeId()
    {
        return 16002;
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
