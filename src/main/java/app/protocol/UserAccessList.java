/*
 * Carries a HubStatus role, a long timestamp, an AccessLevel, an active flag and up to 32767 user
 * strings after the inherited header. Both enums travel as one ordinal byte each, so their
 * constant order is part of the format. read and write follow the same field order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class UserAccessList extends HubMessage
{
    public HubStatus role;

    public long timestamp;

    public AccessLevel accessLevel;

    public boolean active;

    public String[] users;

    @Override
    public int getTypeId()
    {
        return 1030;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        // Each enum byte indexes values(); a byte outside the constant range throws
        // ArrayIndexOutOfBoundsException.
        role = HubStatus.values()[buffer.readByte()];
        timestamp = buffer.readLong();
        accessLevel = AccessLevel.values()[buffer.readByte()];
        active = buffer.readBoolean();
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 32767) throw new RuntimeException("Array _users length over limit.");
        users = new String[len];
        for (int n = 0; n < len; n++)
        {
            users[n] = buffer.readString();
        }
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeByte((byte) role.ordinal());
        buffer.writeLong(timestamp);
        buffer.writeByte((byte) accessLevel.ordinal());
        buffer.writeBoolean(active);
        int len = users != null ? users.length : -1;
        if (len < 0) throw new RuntimeException("_users can not be null.");
        if (len > 32767) throw new RuntimeException("Array _users length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            if (users[n] == null) throw new RuntimeException("_users array has null element.");
            // Each name goes to writeString with Integer.MAX_VALUE as the length argument; a null
            // name aborts the write with earlier names already in the buffer.
            int strLen = Integer.MAX_VALUE;
            buffer.writeString(users[n], strLen);
        }
    }

}
