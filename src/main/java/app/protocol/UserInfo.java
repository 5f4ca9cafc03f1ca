/*
 * Carries a user name, an AccessLevel sent as one ordinal byte, and an int count, read and written
 * after the inherited header in that order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 1033
 */
public class UserInfo extends HubMessage
{
    public String userName;

    public AccessLevel accessLevel;

    public int count;

    @Override
    public int getTypeId()
    {
        return 1033;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        userName = buffer.readString();
        accessLevel = AccessLevel.values()[buffer.readByte()];
        count = buffer.readInt();
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        // 1024 is passed to writeString as its length argument; a null name throws before
        // accessLevel is touched.
        int strLen = 1024;
        if (userName != null)
        {
            buffer.writeString(userName, strLen);
        } else
        {
            throw new RuntimeException("String _userName cannot be null.");
        }
        buffer.writeByte((byte) accessLevel.ordinal());
        buffer.writeInt(count);
    }
}
