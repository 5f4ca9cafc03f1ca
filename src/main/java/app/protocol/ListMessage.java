/*
 * Sends an array of NamedItem as a packed count followed by each item's own encoding. Both sides
 * reject a negative or over-limit count, and writeTo checks each element for null as it reaches
 * it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ListMessage extends HubMessage {
    public NamedItem[] items;

    @Override
    public int getTypeId() {
        return 10027;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        int len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        // The cap here is 65536, while AccessControlMessage and EndpointDescriptor use 65534.
        if (len > 65536) throw new RuntimeException("Array _list length over limit.");
        items = new NamedItem[len];
        for (int i = 0; i < len; i++) {
            items[i] = new NamedItem();
            items[i].readFrom(r);
        }
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        int len = items != null ? items.length : -1;
        if (len < 0) throw new RuntimeException("_list can not be null.");
        if (len > 65536) throw new RuntimeException("Array _list length over limit.");
        w.writePackedInt(len);
        for (int i = 0; i < len; i++) {
            if (items[i] == null) throw new RuntimeException("_list array has null element.");
            items[i].writeTo(w);
        }
    }
}
