/*
 * Carries a status byte, an int count and a length-prefixed result byte array after the inherited
 * header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 16003
 */
public class ResultMessage extends HubMessage
{
    public byte status;

    public int count;

    public byte[] result;

    @Override
    public int getTypeId()
    {
        return 16003;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        status = buffer.readByte();
        // count is read separately from the array length, so nothing here ties it to
        // result.length.
        count = buffer.readInt();
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        result = new byte[len];
        buffer.readBytes(result, 0, len);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeByte(status);
        buffer.writeInt(count);
        // result must be non-null, possibly empty; a null result throws after status and count are
        // already written.
        int len = result != null ? result.length : -1;
        if (len < 0) throw new RuntimeException("_result can not be null.");
        buffer.writeInt(len);
        buffer.writeBytes(result, 0, len);
    }
}
