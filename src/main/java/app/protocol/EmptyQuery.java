/*
 * Moves only the inherited header in both directions and carries no payload fields.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 1044
 */
public class EmptyQuery extends HubMessage
{
    @Override
    public int getTypeId()
    {
        return 1044;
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
