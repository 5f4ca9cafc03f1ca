/*
 * Serializes an ActionGroup followed by a packed count and that many RangeEntry records. readFrom
 * and writeTo walk the same order: header, group, count, then each entry, so a change to one side
 * needs the same change to the other. Both directions reject counts above 65534, and writeTo also
 * refuses a null array or a null element.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class AccessControlMessage extends HubMessage {
    public ActionGroup header;
    public RangeEntry[] entries;

    public AccessControlMessage() {
    }

    public AccessControlMessage(ActionGroup header, RangeEntry[] entries) {
        this.header = header;
        this.entries = entries;
    }

    @Override
    public int getTypeId() {
        return 10503;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        header = new ActionGroup();
        header.readFrom(r);
        int len = r.readPackedInt();
        // A negative count is rejected because no array can be built from it. writeTo never emits
        // one, since a null array throws before anything is written.
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 65534) throw new RuntimeException("Array _acl length over limit.");
        entries = new RangeEntry[len];
        for (int i = 0; i < len; i++) {
            entries[i] = new RangeEntry();
            entries[i].read(r);
        }
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        header.writeTo(w);
        int len = entries != null ? entries.length : -1;
        if (len < 0) throw new RuntimeException("_acl can not be null.");
        if (len > 65534) throw new RuntimeException("Array _acl length over limit.");
        w.writePackedInt(len);
        for (int i = 0; i < len; i++) {
            if (entries[i] == null) throw new RuntimeException("_acl array has null element.");
            entries[i].write(w);
        }
    }
}
