/*
 * Pairs an int code with a content string, written after the inherited header in that order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 11018
 */
public class NamedValueMessage extends HubMessage
{
    public int code;

    public String content;

    @Override
    public int getTypeId()
    {
        return 11018;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        code = buffer.readInt();
        content = buffer.readString();
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeInt(code);
        // Integer.MAX_VALUE is passed as writeString's length argument, unlike the 256 or 1024
        // used by other messages; a null content throws instead of being written.
        int strLen = Integer.MAX_VALUE;
        if (content != null)
        {
            buffer.writeString(content, strLen);
        } else
        {
            throw new RuntimeException("String _content cannot be null.");
        }
    }
}
