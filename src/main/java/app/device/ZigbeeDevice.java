/*
 * Adapts an EndpointDescriptor to BaseDevice. The descriptor's input and output cluster lists
 * serve as server and client ids, and its level field serves as the profile id. Zigbee
 * compatibility is decided once, in the constructor, by matching info.level against a fixed id
 * table, and the state's attributes are loaded into BaseDevice at the same time.
 */
package app.device;

import app.protocol.AttributeSet2;
import app.protocol.EndpointDescriptor;

/**
 * A physical Zigbee device.
 */
public final class ZigbeeDevice extends BaseDevice {
    private static final short[] ids = {256, 2, 257, 3, 769, 263, 12, 258, 7, 10, -4093};

    private EndpointDescriptor info;
    private boolean supported;

    public ZigbeeDevice(AttributeSet2 state, EndpointDescriptor info) {
        super(state.seed, state.timeout);

        this.info = info;
        // Computed once here, so a later change to info.level does not update compatibility.
        supported = isKnownId(info.level);

        setAttributes(state.attributes);
    }

    private static final boolean isKnownId(short id) {
        // Linear scan that returns true only on an exact match.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }

        return false;
    }

    public short getNodeId() {
        return info.profileId;
    }

    public byte getEndpointId2() {
        return info.deviceId;
    }

    @Override
    public short[] getServerIds() {
        return info.inputClusters;
    }

    @Override
    public short[] getClientIds() {
        return info.outputClusters;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.Zigbee;
    }

    @Override
    public short getProfileId() {
        return info.level;
    }

    @Override
    public boolean isZigbeeCompatible() { return supported; }

    /**
     * An endpoint serving the On/Off cluster is switched by others, so it is a load.
     */
    @Override
    public boolean isLoad() { return hasServerCluster((short)0x06); }
}
