/*
 * Carries up to 8388352 NamedItem records after the inherited header. An int count comes first,
 * then each item serializes itself with readFrom and writeTo in array order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10111
 */
public class LogicalDeviceIcons extends HubMessage
{
    public NamedItem[] icons;

    public LogicalDeviceIcons()
    {
    }

    /**
     * Stores the array as given; write later rejects it if it is null or holds a null element.
     */
    public LogicalDeviceIcons(NamedItem[] icons)
    {
        this.icons = icons;
    }

    @Override
    public int getTypeId()
    {
        return 10111;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 8388352) throw new RuntimeException("Array logicalDeviceIcons length over limit.");
        // The array is allocated at the full checked count before any item is read, so a large
        // count costs its memory up front.
        icons = new NamedItem[len];
        for (int n = 0; n < len; n++)
        {
            icons[n] = new NamedItem();
            icons[n].readFrom(buffer);
        }
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        int len = icons != null ? icons.length : -1;
        if (len < 0) throw new RuntimeException("logicalDeviceIcons can not be null.");
        if (len > 8388352) throw new RuntimeException("Array logicalDeviceIcons length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            if (icons[n] == null) throw new RuntimeException("logicalDeviceIcons array has null element.");
            icons[n].writeTo(buffer);
        }
    }
}
