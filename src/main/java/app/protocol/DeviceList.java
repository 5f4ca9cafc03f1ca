/*
 * Message type 10703 carrying a ProcedureDefinition followed by three lists: RangeEntry ACL items,
 * then two NamedItem lists for virtual device names and icons. Each list is an int count and then
 * its elements. The ceiling is 65534 for the ACL list and 8388352 for each NamedItem list, checked
 * on both read and write. The two NamedItem lists share element type and layout, so only their
 * position tells them apart. Swapping their order in one method but not the other would silently
 * exchange names and icons.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DeviceList extends HubMessage {
    public ProcedureDefinition deviceInfo;
    public RangeEntry[] acl;
    public NamedItem[] virtualDeviceNames;
    public NamedItem[] virtualDeviceIcons;

    public DeviceList() {
    }

    public DeviceList(ProcedureDefinition deviceInfo, RangeEntry[] acl, NamedItem[] virtualDeviceNames, NamedItem[] virtualDeviceIcons) {
        this.deviceInfo = deviceInfo;
        this.acl = acl;
        this.virtualDeviceNames = virtualDeviceNames;
        this.virtualDeviceIcons = virtualDeviceIcons;
    }

    @Override
    public int getTypeId() {
        return 10703;
    }

    /**
     * Builds a new ProcedureDefinition and new element objects for every list, so arrays held
     * before the call are replaced, not appended to.
     */
    public void readFrom(ByteReader data) {
        readHeader(data);
        deviceInfo = new ProcedureDefinition();
        deviceInfo.readFrom(data);
        int len;
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        // A count of 65535 throws, while 65534 allocates that many entries before any are read.
        if (len > 65534) throw new RuntimeException("Array _acl length over limit.");
        acl = new RangeEntry[len];
        for (int i = 0; i < len; ++i) {
            acl[i] = new RangeEntry();
            // RangeEntry is read with read, while NamedItem and ProcedureDefinition use readFrom.
            acl[i].read(data);
        }
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 8388352) throw new RuntimeException("Array _virtualDeviceNames length over limit.");
        virtualDeviceNames = new NamedItem[len];
        for (int i = 0; i < len; ++i) {
            virtualDeviceNames[i] = new NamedItem();
            virtualDeviceNames[i].readFrom(data);
        }
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 8388352) throw new RuntimeException("Array _virtualDeviceIcons length over limit.");
        virtualDeviceIcons = new NamedItem[len];
        for (int i = 0; i < len; ++i) {
            virtualDeviceIcons[i] = new NamedItem();
            virtualDeviceIcons[i].readFrom(data);
        }
    }

    /**
     * Writes the same sequence. Each null list or null element throws, and bytes written before
     * the failure stay in the stream.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        deviceInfo.writeTo(data);
        int len;
        len = ((acl != null) ? acl.length : -1);
        if (len < 0) throw new RuntimeException("_acl can not be null.");
        if (len > 65534) throw new RuntimeException("Array _acl length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (acl[i] == null) throw new RuntimeException("_acl array has null element.");
            acl[i].write(data);
        }
        // The names list must be written before the icons list, matching the order readFrom
        // assigns them.
        len = ((virtualDeviceNames != null) ? virtualDeviceNames.length : -1);
        if (len < 0) throw new RuntimeException("_virtualDeviceNames can not be null.");
        if (len > 8388352) throw new RuntimeException("Array _virtualDeviceNames length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (virtualDeviceNames[i] == null)
                throw new RuntimeException("_virtualDeviceNames array has null element.");
            virtualDeviceNames[i].writeTo(data);
        }
        len = ((virtualDeviceIcons != null) ? virtualDeviceIcons.length : -1);
        if (len < 0) throw new RuntimeException("_virtualDeviceIcons can not be null.");
        if (len > 8388352) throw new RuntimeException("Array _virtualDeviceIcons length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (virtualDeviceIcons[i] == null)
                throw new RuntimeException("_virtualDeviceIcons array has null element.");
            virtualDeviceIcons[i].writeTo(data);
        }
    }
}
