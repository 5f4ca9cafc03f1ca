/*
 * A HubMessage carrying a var-int flags value and an array of ClusterInfo entries. Each entry
 * serializes itself through its own read and write after a var-int count.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DeviceListMessage extends HubMessage {

    public int flags;

    /** Logical devices */
    public ClusterInfo[] devices;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        flags = reader.readVarInt();
        int arsizOfdevices = reader.readVarInt();
        if (arsizOfdevices < 0) throw new RuntimeException("Array cannot be null.");
        // Counts below 0 or above 8388352 are rejected before allocation. Each element is newly
        // constructed and then reads its own fields.
        if (arsizOfdevices > 8388352) throw new RuntimeException("Array length over limit.");
        devices = new ClusterInfo[arsizOfdevices];
        for (int i = 0; i < arsizOfdevices; i++) {
            devices[i] = new ClusterInfo();
            devices[i].read(reader);
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(flags);
        // A null array or a null element throws. The same 8388352 cap used in read is checked
        // before the count is written.
        int arsizOfLogicalDevices = (devices != null) ? devices.length : -1;
        if (arsizOfLogicalDevices < 0) throw new RuntimeException("_logicalDevices can not be null.");
        if (arsizOfLogicalDevices > 8388352) throw new RuntimeException("Array _logicalDevices length over limit.");
        writer.writeVarInt(arsizOfLogicalDevices);
        for (int i = 0; i < arsizOfLogicalDevices; i++) {
            if (devices[i] == null) throw new RuntimeException("_logicalDevices array has null element.");
            devices[i].write(writer);
        }
    }

    public static final int ID = 11004;
}
