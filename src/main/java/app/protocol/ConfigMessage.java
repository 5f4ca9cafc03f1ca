/*
 * Wraps one AppDescriptor, which reads and writes its own fields right after the inherited header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10810
 */
public class ConfigMessage extends HubMessage
{
    public AppDescriptor config;

    @Override
    public int getTypeId()
    {
        return 10810;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        config = new AppDescriptor();
        config.readFields(buffer);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        // config must be set before write; a null config throws NullPointerException here.
        config.writeFields(buffer);
    }
}
