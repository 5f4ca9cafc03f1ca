/*
 * Carries a user name and an AccessLevel, sent as one ordinal byte, after the inherited header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 1032
 */
public class UserLogin extends HubMessage
{
    public String userName;
    public AccessLevel accessLevel;

    @Override
    public int getTypeId()
    {
        return 1032;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        userName = buffer.readString();
        // The byte indexes AccessLevel.values(), so the constant order must match the sender's; an
        // out-of-range byte throws ArrayIndexOutOfBoundsException.
        accessLevel = AccessLevel.values()[buffer.readByte()];

    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        int strLen = 1024;
        if (userName != null)
        {
            buffer.writeString(userName, strLen);
        } else
        {
            throw new RuntimeException("String userName cannot be null.");
        }
        buffer.writeByte((byte) accessLevel.ordinal());
    }
}
