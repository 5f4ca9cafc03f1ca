/*
 * Hub stand-in, admin start-up part. Stands in for the hub's answers to the RemoteAdmin session's
 * start-up chain (app/devicecmd/AdminInitStep, one request after the other), taken from the
 * stand-in's in-memory hub: its settings JSON, its accounts, memberships and permissions
 * (UserStore), its scenes (AppStore) and its radio network. It holds no devices, so those lists
 * are empty: an empty hub is a valid hub.
 *
 * 10001 -> 10002 HelloRequest, 10008 -> 10009 TextMessage, 10023 -> 16109 HubConfig,
 * 10019 -> 10020 DeviceList2, 16000 -> 16001 KeyBundle. The apps (10680 -> 10800) and the tasks
 * (10701 -> 10808) that end the chain are AppStore's.
 */
package hubstandin;

import app.protocol.AttributeSet2;
import app.protocol.DeviceAdvertisement;
import app.protocol.DeviceGroup;
import app.protocol.DeviceList2;
import app.protocol.DiscoveryRecord;
import app.protocol.EndpointDescriptor;
import app.protocol.HelloRequest;
import app.protocol.HubConfig;
import app.protocol.KeyBundle;
import app.protocol.NamedChannel;
import app.protocol.NamedItem;
import app.protocol.ObjectInfo;
import app.protocol.ShortValueRecord;
import app.protocol.TextMessage;
import codec.ByteReader;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.List;

final class AdminChain {

    private AdminChain() {
    }

    /** The reply to one start-up request, or null when msg is not one. */
    static List<HubMessage> answer(HubStandIn hub, HubMessage msg, HubStandIn.Client client) {
        List<HubMessage> replies = new ArrayList<>();
        switch (msg.getTypeId()) {
            case 10001: { // EmptyRequest3: who the hub is and who the client is
                HelloRequest hello = new HelloRequest();
                hello.kernelInfo = hub.connectionInfo(client);
                hello.deviceInfo = DeviceStore.loopback();
                hello.kernelVersion = hub.system.kernel;
                hello.firmwareVersion = hub.system.firmware;
                replies.add(hello);
                break;
            }
            case 10008: { // EmptyMessage2: the hub-wide settings
                TextMessage settings = new TextMessage();
                settings.text = hub.settingsJson;
                replies.add(settings);
                break;
            }
            case 10023: { // EmptyMessage3: the configuration; only accounts, groups and permissions
                HubConfig config = new HubConfig();
                config.hvacUnits = hub.devices.hvacUnits();
                config.zigbeeDevices = hub.system.withHubNode(hub.devices.zigbeeDevices());
                config.lanDevices = hub.devices.lanDevices();
                config.zigbeeEndPoints = hub.devices.zigbeeEndPoints();
                config.zigbeeLogicalDevices = hub.devices.zigbeeLogicalDevices();
                config.virtualDevices = hub.devices.virtualDevices();
                config.scenes = hub.appStore.sceneList();
                config.deviceNames = hub.system.withHubName(hub.devices.deviceNames());
                config.logicalDeviceNames = hub.devices.logicalDeviceNames();
                config.logicalDeviceIcons = hub.devices.logicalDeviceIcons();
                config.deviceGroups = hub.devices.deviceGroups();
                config.users = hub.userStore.userRecords();
                config.groups = hub.userStore.membershipPairs();
                config.permissions = hub.userStore.permissionArray();
                config.deviceIcons = hub.devices.deviceIcons();
                replies.add(config);
                break;
            }
            case 10019: { // EmptyMessage6: ONVIF devices
                DeviceList2 onvif = new DeviceList2();
                onvif.devices = hub.devices.cameras();
                replies.add(onvif);
                break;
            }
            case 16000: // HeartbeatMessage: the radio network
                replies.add(networkInfo(hub));
                break;
            default:
                return null;
        }
        return replies;
    }

    /**
     * 16001: the coordinator's record (app/hvac/RecordBlock, 10 bytes) and the network record
     * (app/hvac/TimedRecord: PAN id, short address, IEEE address, channel). A short address of -1
     * would mean no network, and the app would set one up first.
     */
    private static KeyBundle networkInfo(HubStandIn hub) {
        KeyBundle info = new KeyBundle();
        info.version = 0x00060a00;
        info.timestamp = System.currentTimeMillis() / 1000;
        ByteReader block = new ByteReader();
        block.writeShort((short) 0);
        for (int i = 7; i >= 0; i--)
            block.writeByte((byte) (hub.mac >> (i * 8)));
        info.publicKey = java.util.Arrays.copyOf(block.getData(), (int) block.getPosition());
        ByteReader record = new ByteReader();
        record.writeShort((short) hub.panId);
        record.writeShort((short) (hub.system.radioFormed ? 0 : -1));
        record.writeLong(hub.mac);
        record.writeByte((byte) hub.channel);
        info.publicKeyBackup = java.util.Arrays.copyOf(record.getData(), (int) record.getPosition());
        return info;
    }
}
