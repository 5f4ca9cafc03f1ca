/*
 * Hub stand-in, hub-settings part. Stands in for the hub's own system beside the start-up chain
 * (AdminChain): its time-zone list, the hub settings it saves (HubStandIn.settingsJson), its
 * network connection, the set-up of its radio network, its versions and a firmware upgrade, the
 * remote web-login passcode and whether it is certified. It answers the hub screens' requests:
 * 10026 time zones, 10029 save settings, 1046 network connection, 16091 check upgrades,
 * 16032 the upgrade on offer, 16026 start it (node 0), 1034 web-login passcode; and the radio
 * set-up (16002, 16004, 16006, then 16011 for node 0) when the radio is not set up.
 *
 * Its keys in the state file (StateFile): kernel, firmware, upgrade.kernel, upgrade.firmware (an
 * upgrade is offered when its firmware is newer than the installed one), certified, radio.formed,
 * webPasscode, connection.type, connection.parameters.
 */
package hubstandin;

import app.protocol.ConnectionConfig;
import app.protocol.ConnectionState;
import app.protocol.ConnectionType;
import app.protocol.EndpointName;
import app.protocol.ExtraJsonMessage;
import app.protocol.HeartbeatMessage;
import app.protocol.IdResponse;
import app.protocol.LevelIndexMessage;
import app.protocol.ListMessage;
import app.protocol.Message16005;
import app.protocol.NamedItem;
import app.protocol.ResultMessage;
import app.protocol.SequenceMessage;
import app.protocol.SettingsMessage;
import app.protocol.ShortValueRecord;
import app.protocol.StatusMessage;
import app.protocol.StringMessage2;
import app.protocol.Timestamp;
import app.protocol.VersionMessage;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Keeps the hub's own system state in volatile fields and serves direct-session requests through
 * answer, which switches on the message type id and returns zero or more replies, mostly an
 * IdResponse built by result (0 when done, 6 when no upgrade is known, 7 when none is newer).
 * Forming the radio network records the channel and the low 16 bits of the PAN id, marks the
 * network formed and then replies with whatever AdminChain gives for a heartbeat. upgradeAvailable
 * rests on compareVersions, which compares dot-separated parts as numbers and counts missing parts
 * as zero, so 2.0 equals 2 and 1.10 is above 1.9. That one check drives the upgrade offer, its
 * installation and the 0x08 flag on the node 0 record that hubNode builds. load and save carry the
 * same fields through Properties, but save writes the upgrade and connection keys only when they
 * are set.
 */
public class HubSystem {

    private final HubStandIn hub;
    /** null: the loopback static-IP connection the stand-in listens on */
    public volatile ConnectionConfig connection;
    public volatile String kernel = System.getProperty("os.version"), firmware = Long.toString(HubStandIn.VERSION);
    /** an available upgrade (16033) when both are set; offered when firmware is newer than the installed */
    public volatile String upgradeKernel, upgradeFirmware;
    /** false: the start-up chain reports no radio network, and the app sets one up */
    public volatile boolean radioFormed = true;
    /** a certified hub offers every connection type (the extra info of its accepted logon replies, 1013) */
    public volatile boolean certified;
    /** the web-login passcode (1034); 0 = none */
    public volatile int webPasscode;
    public volatile String hubName = "";

    public HubSystem(HubStandIn hub) {
        this.hub = hub;
    }

    /** The accepted logon reply (the account login's and the direct session's) with the hub's extra info. */
    ExtraJsonMessage logonReply() {
        ExtraJsonMessage reply = new ExtraJsonMessage();
        reply.major = ConnectionState.LogonAccepted.ordinal();
        reply.sequenceNumber = HubStandIn.VERSION;
        reply.extraJson = HubStandIn.extraInfo("x86_64|" + hub.transceiver, certified);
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
            long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q)
                return Long.compare(p, q);
        }
        return 0;
    }

    /** The replies to one message of a direct session (none for ids this part does not serve). */
    public synchronized List<HubMessage> answer(HubMessage msg, HubStandIn.Client client) {
        List<HubMessage> replies = new ArrayList<>();
        switch (msg.getTypeId()) {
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
            case 16006: { // form the network on that channel with that PAN id, then its record
                LevelIndexMessage form = (LevelIndexMessage) msg;
                hub.channel = form.level;
                hub.panId = form.index & 0xffff;
                radioFormed = true;
                replies.addAll(AdminChain.answer(hub, new HeartbeatMessage(), client));
                break;
            }
            case 16011: // hub (node 0) name
                if (((EndpointName) msg).endpointId == 0) {
                    hubName = ((EndpointName) msg).name;
                    replies.add(result(0));
                }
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
                hub.settingsJson = ((StringMessage2) msg).text;
                replies.add(result(0));
                break;
            case 1046: // network connection
                connection = ((SettingsMessage) msg).settings;
                replies.add(result(0));
                break;
            case 16091: // look for upgrades (the answer is node 0's flag at the next start)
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
            case 16026: // start the hub's upgrade (node 0, by its serial): installed at once
                if (((Timestamp) msg).time == hub.mac) {
                    boolean available = upgradeAvailable();
                    if (available) {
                        kernel = upgradeKernel;
                        firmware = upgradeFirmware;
                    }
                    replies.add(result(available ? 0 : 7));
                }
                break;
            case 1034: { // web-login passcode; status 1 = set
                webPasscode = ((SequenceMessage) msg).sequenceNumber;
                StatusMessage status = new StatusMessage();
                status.status = 1;
                replies.add(status);
                break;
            }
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

    /** Node 0, the hub itself, ahead of the devices, as the start-up configuration lists them (16109). */
    public ShortValueRecord[] withHubNode(ShortValueRecord[] devices) {
        ShortValueRecord[] all = new ShortValueRecord[devices.length + 1];
        all[0] = hubNode()[0];
        System.arraycopy(devices, 0, all, 1, devices.length);
        return all;
    }

    /** The hub's own name (node 0, 16011), once it has one, ahead of the devices' names (16109). */
    public synchronized NamedItem[] withHubName(NamedItem[] names) {
        if (hubName.isEmpty())
            return names;
        List<NamedItem> all = new ArrayList<>(Arrays.asList(names));
        all.add(0, new NamedItem(0, hubName));
        return all.toArray(new NamedItem[0]);
    }

    public synchronized ShortValueRecord[] hubNode() {
        ShortValueRecord node = new ShortValueRecord();
        node.nodeId = 0;
        node.createdAt = hub.mac;
        node.status = 0;
        // bit 0x08: a firmware upgrade waits (the device badge and the hub upgrade entry)
        node.version = upgradeAvailable() ? 0x08 : 0;
        node.nodeDesc = new byte[13];
        node.powerDesc = new byte[2];
        node.sku = "HUB";
        node.shortValue = -1;
        return new ShortValueRecord[]{node};
    }

    /** Keys of the stand-in's state file (StateFile). */
    synchronized void load(Properties p) {
        kernel = p.getProperty("kernel", kernel);
        firmware = p.getProperty("firmware", firmware);
        upgradeKernel = p.getProperty("upgrade.kernel");
        upgradeFirmware = p.getProperty("upgrade.firmware");
        certified = Boolean.parseBoolean(p.getProperty("certified", "false"));
        radioFormed = Boolean.parseBoolean(p.getProperty("radio.formed", "true"));
        webPasscode = Integer.parseInt(p.getProperty("webPasscode", "0"));
        if (p.getProperty("connection.type") != null)
            connection = new ConnectionConfig(ConnectionType.valueOf(p.getProperty("connection.type")), p.getProperty("connection.parameters"), false);
    }

    synchronized void save(Properties p) {
        p.setProperty("kernel", kernel);
        p.setProperty("firmware", firmware);
        if (upgradeKernel != null && upgradeFirmware != null) {
            p.setProperty("upgrade.kernel", upgradeKernel);
            p.setProperty("upgrade.firmware", upgradeFirmware);
        }
        p.setProperty("certified", Boolean.toString(certified));
        p.setProperty("radio.formed", Boolean.toString(radioFormed));
        p.setProperty("webPasscode", Integer.toString(webPasscode));
        if (connection != null) {
            p.setProperty("connection.type", connection.type.name());
            p.setProperty("connection.parameters", connection.connectionParameters);
        }
    }
}
