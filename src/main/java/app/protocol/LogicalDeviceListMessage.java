/*
 * A HubMessage carrying a var-int version and an array of ClusterNode entries. Each node goes
 * through readChildren and writeChildren, not read and write, so the wire holds what those two
 * methods cover.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class LogicalDeviceListMessage extends HubMessage {

    public int version;
    /** Logical devices */
    public ClusterNode[] devices;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        version = reader.readVarInt();
        int arsizOfdevices = reader.readVarInt();
        if (arsizOfdevices < 0) throw new RuntimeException("Array cannot be null.");
        // Counts outside 0..8388352 throw before allocation. Each slot gets a new ClusterNode
        // before readChildren fills it.
        if (arsizOfdevices > 8388352) throw new RuntimeException("Array length over limit.");
        devices = new ClusterNode[arsizOfdevices];
        for (int i = 0; i < arsizOfdevices; i++) {
            devices[i] = new ClusterNode();
            devices[i].readChildren(reader);
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(version);
        // A null array or a null element throws, and the 8388352 cap matches the one in read.
        int arsizOfLogicalDevices = (devices != null) ? devices.length : -1;
        if (arsizOfLogicalDevices < 0) throw new RuntimeException("_logicalDevices can not be null.");
        if (arsizOfLogicalDevices > 8388352) throw new RuntimeException("Array _logicalDevices length over limit.");
        writer.writeVarInt(arsizOfLogicalDevices);
        for (int i = 0; i < arsizOfLogicalDevices; i++) {
            if (devices[i] == null) throw new RuntimeException("_logicalDevices array has null element.");
            devices[i].writeChildren(writer);
        }
    }

    public static final int ID = 11006;
}
