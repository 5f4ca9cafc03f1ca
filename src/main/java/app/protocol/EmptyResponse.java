/*
 * Serializes only the inherited header; read and write add no fields beyond it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 16091
 */
public class EmptyResponse extends HubMessage
{
    @Override
    public int getTypeId()
    {
        return 16091;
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
