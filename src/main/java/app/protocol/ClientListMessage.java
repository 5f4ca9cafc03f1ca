/*
 * Carries an int mode and up to 65534 ClientInfoEntry records after the inherited header. An int
 * count comes first, then each entry serializes itself through readFrom and writeTo in array
 * order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ClientListMessage extends HubMessage
{
    public int mode;

    public ClientInfoEntry[] clients;

    @Override
    public int getTypeId()
    {
        return 16061;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        mode = buffer.readInt();
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 65534) throw new RuntimeException("Array _clients length over limit.");
        // Each slot gets a new entry before readFrom fills it, so the array never holds nulls
        // after read.
        clients = new ClientInfoEntry[len];
        for (int n = 0; n < len; n++)
        {
            clients[n] = new ClientInfoEntry();
            clients[n].readFrom(buffer);
        }
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        buffer.writeInt(mode);

        int len = clients != null ? clients.length : -1;
        if (len < 0) throw new RuntimeException("_clients can not be null.");
        if (len > 65534) throw new RuntimeException("Array _clients length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            // A null element fails the whole write, though the header, mode and count are already
            // in the buffer.
            if (clients[n] == null) throw new RuntimeException("_clients array has null element.");
            clients[n].writeTo(buffer);
        }
    }
}
