/*
 * Carries a single int value after the inherited header. read and write touch the same two parts
 * in the same order, and the second constructor only presets value.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 16060
 */
public class CountMessage extends HubMessage
{
    public int value;

    public CountMessage()
    {
    }

    public CountMessage(int value)
    {
        this.value = value;
    }


    @Override
    public int getTypeId()
    {
        return 16060;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        value = buffer.readInt();
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeInt(value);

    }


}
