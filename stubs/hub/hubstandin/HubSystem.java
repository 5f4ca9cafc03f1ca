/*
 * Hub stand-in, admin-console part. Stands in for the hub's own system: its settings JSON
 * (location, time zone), its time-zone list, its network connection, its radio network (PAN id,
 * IEEE address, channel; not set up on a new hub), its versions and a firmware upgrade, and the
 * remote web-login passcode. It answers the RemoteAdmin start-up chain (10001, 10008, 10023, 10019,
 * 16000, 10680, 10701; radio set-up 16002, 16004, 16006) and the requests of the hub screens:
 * 10026 time zones, 10029 save settings, 1046 network connection, 16091 check upgrades,
 * 16032 upgrade version, 16026 start upgrade, 1034 passcode, 16011 hub name. Restart (1044),
 * reboot (1053), halt (1054) and reset (1045) end the session as the hub would.
 *
 * An optional state file (Java properties; its path in the system property hub.state) sets the
 * start values: settings (JSON), kernel, firmware, upgrade.kernel, upgrade.firmware, radio.formed,
 * certified.
 * An upgrade is offered only when its firmware is newer than the installed one.
 */
package hubstandin;

import app.protocol.ConnectionConfig;
import app.protocol.ConnectionState;
import app.protocol.ConnectionType;
import app.protocol.DeviceList2;
import app.protocol.DiscoveryRecord;
import app.protocol.EndpointName;
import app.protocol.ExtraJsonMessage;
import app.protocol.HelloRequest;
import app.protocol.IdResponse;
import app.protocol.KeyBundle;
import app.protocol.LevelIndexMessage;
import app.protocol.ListMessage;
import app.protocol.Message16005;
import app.protocol.NamedItem;
import app.protocol.NetworkAddress2;
import app.protocol.NodeInfo2;
import app.protocol.ProcedureDefinition;
import app.protocol.ResultMessage;
import app.protocol.ScriptBundle;
import app.protocol.SequenceMessage;
import app.protocol.SettingsMessage;
import app.protocol.StatusMessage;
import app.protocol.StringMessage2;
import app.protocol.SystemSnapshot;
import app.protocol.TaskList;
import app.protocol.TextMessage;
import app.protocol.VersionMessage;
import codec.ByteReader;
import codec.HubMessage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class HubSystem {

    /** Thrown from answer() when the hub goes down (restart, reboot, halt, reset): the session ends. */
    static class SessionEnd extends RuntimeException {
        SessionEnd(String what) {
            super("hub " + what);
        }
    }

    private final HubStandIn hub;
    /** the settings JSON as last saved (10029); "{}" on a new hub */
    public String settings = "{}";
    /** null: the loopback static-IP connection the stand-in listens on */
    public ConnectionConfig connection;
    public String kernel = "5.10.0", firmware = "1.0.0";
    /** an available upgrade (16033) when both are set; offered when firmware is newer than the installed */
    public String upgradeKernel, upgradeFirmware;
    public boolean radioFormed;
    /** a certified hub offers every connection type (1013 extra info in the direct session's logon reply) */
    public boolean certified;
    public short panId = -1;
    public byte channel;
    public final long ieeeAddress = 0x00124B0000000001L;
    /** the web-login passcode (1034); 0 = none */
    public int passcode;
    public String hubName = "";

    public HubSystem(HubStandIn hub) {
        this.hub = hub;
        String path = System.getProperty("hub.state");
        if (path != null) {
            Properties state = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                state.load(in);
            } catch (IOException e) {
                throw new IllegalArgumentException("hub state file " + path, e);
            }
            settings = state.getProperty("settings", settings);
            kernel = state.getProperty("kernel", kernel);
            firmware = state.getProperty("firmware", firmware);
            upgradeKernel = state.getProperty("upgrade.kernel");
            upgradeFirmware = state.getProperty("upgrade.firmware");
            certified = Boolean.parseBoolean(state.getProperty("certified"));
            if (Boolean.parseBoolean(state.getProperty("radio.formed")))
                formRadio((byte) 15, (short) 0x1A2B);
        }
    }

    ExtraJsonMessage certifiedLogonReply() {
        ExtraJsonMessage reply = new ExtraJsonMessage();
        reply.major = ConnectionState.LogonAccepted.ordinal();
        reply.sequenceNumber = HubStandIn.VERSION;
        reply.extraJson = HubStandIn.extraInfo("x86_64|STANDIN", true);
        return reply;
    }

    public synchronized ConnectionConfig connection() {
        return connection != null ? connection
                : new ConnectionConfig(ConnectionType.LibreStaticIp, "127.0.0.1:" + hub.getPort(), false);
    }

    /** True when an upgrade is known whose firmware version is above the installed one. */
    public synchronized boolean upgradeAvailable() {
        return upgradeKernel != null && upgradeFirmware != null && compareVersions(upgradeFirmware, firmware) > 0;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }

    private void formRadio(byte channel, short panId) {
        this.channel = channel;
        this.panId = panId;
        radioFormed = true;
    }

    /** The replies to one message of a direct session (none for ids this part does not serve). */
    public synchronized List<HubMessage> answer(HubMessage msg, HubStandIn.Client client) {
        List<HubMessage> replies = new ArrayList<>();
        switch (msg.getTypeId()) {
            case 10001: { // server status: the session record, addresses, versions
                HelloRequest hello = new HelloRequest();
                hello.kernelInfo = hub.connectionInfo(client);
                hello.deviceInfo = new NetworkAddress2();
                hello.deviceInfo.addr = HubStandIn.LOOPBACK;
                hello.deviceInfo.addr6 = new byte[0];
                hello.kernelVersion = kernel;
                hello.firmwareVersion = firmware;
                replies.add(hello);
                break;
            }
            case 10008: { // settings JSON
                TextMessage text = new TextMessage();
                text.text = settings;
                replies.add(text);
                break;
            }
            case 10023:
            case 10017: // devices: node 0 is the hub itself; the users come from the user store
                replies.add(snapshot());
                break;
            case 10019: { // ONVIF cameras: none
                DeviceList2 cameras = new DeviceList2();
                cameras.devices = new DiscoveryRecord[0];
                replies.add(cameras);
                break;
            }
            case 16000: // radio network info
                replies.add(networkInfo());
                break;
            case 16002: { // channel scan: every channel 11..26 seen, the lower the quieter
                ResultMessage scan = new ResultMessage();
                scan.count = 0x07FFF800;
                scan.result = new byte[27];
                for (int i = 11; i <= 26; i++)
                    scan.result[i] = (byte) (i == 15 ? 5 : 40);
                replies.add(scan);
                break;
            }
            case 16004: { // PAN ids of the networks around: none
                Message16005 table = new Message16005();
                table.entries = new Message16005.Entry[0];
                replies.add(table);
                break;
            }
            case 16006: { // form the network on that channel with that PAN id
                LevelIndexMessage form = (LevelIndexMessage) msg;
                formRadio(form.level, form.index);
                replies.add(networkInfo());
                break;
            }
            case 16011: // hub (node 0) name
                if (((EndpointName) msg).endpointId == 0) {
                    hubName = ((EndpointName) msg).name;
                    replies.add(result(0));
                }
                break;
            case 10680: { // apps: none
                ScriptBundle scripts = new ScriptBundle();
                scripts.scripts = new app.protocol.FileEntry[0];
                scripts.scriptVersions = new app.protocol.RecordHeader[0];
                scripts.scriptDescriptions = new app.protocol.LocaleDescriptor[0];
                replies.add(scripts);
                break;
            }
            case 10701: // tasks: none
                replies.add(new TaskList(new ProcedureDefinition[0]));
                break;
            case 10026: { // time zones: index = standard offset in minutes, name = zone id
                ListMessage zones = new ListMessage();
                List<NamedItem> list = new ArrayList<>();
                for (String id : TimeZone.getAvailableIDs())
                    if (id.matches("(Etc/)?UTC|(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/[A-Za-z_/]+"))
                        list.add(new NamedItem(TimeZone.getTimeZone(id).getRawOffset() / 60000, id));
                zones.items = list.toArray(new NamedItem[0]);
                replies.add(zones);
                break;
            }
            case 10029: // save settings
                settings = ((StringMessage2) msg).text;
                replies.add(result(0));
                break;
            case 1046: // network connection
                connection = ((SettingsMessage) msg).settings;
                replies.add(result(0));
                break;
            case 16091: // look for upgrades (the answer is node 0's flag)
                replies.add(result(0));
                break;
            case 16032: { // the upgrade on offer; none known: not found
                if (upgradeKernel == null || upgradeFirmware == null) {
                    replies.add(result(6));
                    break;
                }
                VersionMessage version = new VersionMessage();
                version.valid = upgradeAvailable();
                version.kernelVersion = upgradeKernel;
                version.imgVersion = upgradeFirmware;
                replies.add(version);
                break;
            }
            case 16026: // start the upgrade: installed at once
                if (hub.devices.isNode(((app.protocol.Timestamp) msg).time)) break; // a device's update: DeviceStore
                if (upgradeAvailable()) {
                    kernel = upgradeKernel;
                    firmware = upgradeFirmware;
                    replies.add(result(0));
                } else {
                    replies.add(result(7));
                }
                break;
            case 16027: // look for device firmware: nothing to answer
                break;
            case 1034: { // web-login passcode; status 1 = set
                passcode = ((SequenceMessage) msg).sequenceNumber;
                StatusMessage status = new StatusMessage();
                status.status = 1;
                replies.add(status);
                break;
            }
            case 1044:
                throw new SessionEnd("restarting");
            case 1053:
                throw new SessionEnd("rebooting");
            case 1054:
                throw new SessionEnd("halted");
            case 1045:
                throw new SessionEnd("reset");
            default:
                break;
        }
        return replies;
    }

    static IdResponse result(int value) {
        IdResponse reply = new IdResponse();
        reply.value = value;
        return reply;
    }

    private SystemSnapshot snapshot() {
        SystemSnapshot s = new SystemSnapshot();
        NodeInfo2 node = new NodeInfo2();
        node.nodeId = 0;
        node.createdAt = ieeeAddress;
        node.status = 0;
        // bit 0x08: a firmware upgrade waits (the device badge and the hub upgrade entry)
        node.version = upgradeAvailable() ? 0x08 : 0;
        node.nodeDesc = new byte[13];
        node.powerDesc = new byte[2];
        node.sku = "HUB";
        s.zigbeeDevices = new NodeInfo2[]{node};
        s.hvacUnits = new app.protocol.NamedChannel[0];
        s.lanDevices = new app.protocol.DeviceAdvertisement[0];
        s.zigbeeEndPoints = new app.protocol.EndpointDescriptor[0];
        s.zigbeeLogicalDevices = new app.protocol.AttributeSet2[0];
        s.virtualDevices = new app.protocol.ObjectInfo[0];
        s.scenes = new app.protocol.ActionGroup[0];
        s.deviceNames = new NamedItem[0];
        s.logicalDeviceNames = new NamedItem[0];
        s.logicalDeviceIcons = new NamedItem[0];
        s.deviceGroups = new app.protocol.DeviceGroup[0];
        s.users = hub.userStore.userRecords();
        s.groups = hub.userStore.membershipPairs();
        s.permissions = hub.userStore.permissionArray();
        return s;
    }

    /** KeyBundle 16001: radio block (10 bytes) and network record (PAN id, -1 = none, IEEE, channel). */
    private KeyBundle networkInfo() {
        KeyBundle info = new KeyBundle();
        info.version = 0x02060300;
        info.timestamp = System.currentTimeMillis() / 1000;
        info.publicKey = new byte[10];
        ByteReader record = new ByteReader();
        record.writeShort(panId);
        record.writeShort((short) (radioFormed ? 0 : -1));
        record.writeLong(ieeeAddress);
        record.writeByte(channel);
        info.publicKeyBackup = Arrays.copyOf(record.getData(), (int) record.getLength());
        return info;
    }
}
