/*
 * Derives status flags for a remote's configuration from HubState's view of the Zigbee endpoints
 * it is linked to. computeErrors runs only for labels that DeviceTypes.isSdw or isPduOrPru
 * accepts, and walks every endpoint in the profile named by config.mode, ORing one bit per kind of
 * fault. computeFlags then folds that error mask into config.attributes. The other predicates only
 * classify the label through DeviceTypes.
 */
package app.hvac;

import app.device.BaseDevice;
import app.device.DeviceTypes;
import app.device.ZigbeeDevice;
import app.device.lookup.HubState;

import java.util.List;

public final class ConfigFlags {

    public static int computeFlags(RemoteConfig config) {
        int flags = config.attributes;
        int severity = computeErrors(config);
        if (severity != 0) {
            // Any mask other than exactly 0x01 sets 0x04, and bit 0 of the mask sets 0x02: 0x01
            // gives 0x02, 0x08 gives 0x04, 0x09 gives 0x06.
            if (severity != 1) {
                flags |= 0x04;
            }
            if ((severity & 1) != 0) {
                flags |= 0x02;
            }
        }
        return flags;
    }

    public static int computeErrors(RemoteConfig config) {
        int errors = 0;
        if (isRestricted(config)) {
            List<ZigbeeDevice> zigbeeEndpointList =
                    HubState.getZigbeeEndpointsByProfile(config.mode);
            for (ZigbeeDevice zigbeeEndPoint : zigbeeEndpointList) {
                if (zigbeeEndPoint.isLoad()) {
                    // A load endpoint's status byte is used as the id of its linked endpoint, and
                    // -1 there sets 0x08.
                    byte linkedEndpointId = zigbeeEndPoint.getStatusByte();

                    if (linkedEndpointId == -1) {
                        errors = errors | 0x08;
                    } else {
                        BaseDevice linkedEndPoint =
                                HubState.getZigbeeEndpoint(config.mode, linkedEndpointId);
                        // Sets 0x01 when the linked endpoint is missing or its own status byte
                        // differs from this endpoint's getEndpointId2().
                        if (linkedEndPoint == null ||
                                linkedEndPoint.getStatusByte() != zigbeeEndPoint.getEndpointId2()) {
                            errors = errors | 0x01;
                        }
                    }
                    // An unreachable load endpoint sets 0x04, while an unreachable endpoint that
                    // is not a load sets 0x02.
                    if (!zigbeeEndPoint.isReachable()) {
                        errors |= 0x04;
                    }
                } else if (!zigbeeEndPoint.isReachable()) {
                    errors |= 0x02;
                }
            }
        }
        return errors;
    }


    public static boolean isLegacy(RemoteConfig config) {
        return DeviceTypes.isRemote(config.label);
    }

    public static boolean isRestricted(RemoteConfig config) {
        return DeviceTypes.isSdw(config.label) ||
                DeviceTypes.isPduOrPru(config.label);
    }

    public static boolean isSpecial(RemoteConfig config) {
        return DeviceTypes.isTmo(config.label);
    }
}
