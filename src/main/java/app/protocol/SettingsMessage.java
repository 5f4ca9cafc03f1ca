/*
 * Wraps a ConnectionConfig that serializes itself through readFrom and writeTo after the inherited
 * header, under type id 1046.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SettingsMessage extends HubMessage
{
    public ConnectionConfig settings;

    public SettingsMessage()
    {
    }

    /**
     * No check happens here; a null settings only throws NullPointerException when write runs.
     */
    public SettingsMessage(ConnectionConfig settings)
    {
        this.settings = settings;
    }

    @Override
    public int getTypeId()
    {
        return 1046;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        settings = new ConnectionConfig();
        settings.readFrom(buffer);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        settings.writeTo(buffer);
    }
}
