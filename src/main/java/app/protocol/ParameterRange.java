/*
 * Extends LogMessage with a start and an end int, each written raw after the header and the
 * LogMessage base fields.
 */
package app.protocol;

import codec.ByteReader;

/**
 * 15003
 */
public class ParameterRange extends LogMessage
{
    public int start;

    public int end;

    @Override
    public int getTypeId()
    {
        return 15003;
    }

    public void readFields(ByteReader buffer)
    {
        // Reads the header, then the base fields, then start and end; writeFields keeps the same
        // order.
        readHeader(buffer);
        readBase(buffer);
        start = buffer.readRawInt();
        end = buffer.readRawInt();
    }

    public void writeFields(ByteReader buffer)
    {
        writeHeader(buffer);
        writeBase(buffer);
        buffer.writeRawInt(start);
        buffer.writeRawInt(end);
    }
}
