/*
 * A nested record, not a message itself, made of a short service id, a PageSet, a list of
 * EndpointEntry items and a byte array named displayOrder. Each list is preceded by an int count,
 * and both are capped at 254 by reader and writer alike. The PageSet goes through readFields and
 * writeFields, so its part of the layout is whatever those methods define.
 */
package app.protocol;

import codec.ByteReader;

public class DeviceEntry {
    public short serviceId;
    public PageSet header;
    public EndpointEntry[] endpoints;
    public byte[] displayOrder;

    public DeviceEntry() {
    }

    public DeviceEntry(short serviceId, PageSet header, EndpointEntry[] endpoints, byte[] displayOrder) {
        this.serviceId = serviceId;
        this.header = header;
        this.endpoints = endpoints;
        this.displayOrder = displayOrder;
    }

    /**
     * Reads the short, the PageSet, the endpoint list, then the raw bytes. A count of -1 or 255
     * for either list throws before anything is allocated.
     */
    public void readFrom(ByteReader data) {
        serviceId = data.readShort();
        header = new PageSet();
        header.readFields(data);
        int len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 254) throw new RuntimeException("Array _epList length over limit.");
        endpoints = new EndpointEntry[len];
        for (int i = 0; i < len; ++i) {
            endpoints[i] = new EndpointEntry();
            endpoints[i].readFrom(data);
        }
        // The same len is reused for the byte array. That array is filled by one readBytes call
        // rather than element by element.
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 254) throw new RuntimeException("Array _displayOrder length over limit.");
        displayOrder = new byte[len];
        data.readBytes(displayOrder, 0, len);
    }

    /**
     * Mirrors readFrom. A null endpoint list, null endpoint or null displayOrder throws, and the
     * fields written before it remain in the stream.
     */
    public void writeTo(ByteReader data) {
        data.writeShort(serviceId);
        header.writeFields(data);
        int len = ((endpoints != null) ? endpoints.length : -1);
        if (len < 0) throw new RuntimeException("_epList can not be null.");
        if (len > 254) throw new RuntimeException("Array _epList length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (endpoints[i] == null) throw new RuntimeException("_epList array has null element.");
            endpoints[i].writeTo(data);
        }
        // displayOrder goes out in one writeBytes call; an empty array writes only the count 0.
        len = ((displayOrder != null) ? displayOrder.length : -1);
        if (len < 0) throw new RuntimeException("_displayOrder can not be null.");
        if (len > 254) throw new RuntimeException("Array _displayOrder length over limit.");
        data.writeInt(len);
        data.writeBytes(displayOrder, 0, len);
    }
}
