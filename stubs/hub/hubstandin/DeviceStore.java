/*
 * Hub stand-in, devices part. Stands in for the hub's device database and Zigbee radio: HVAC units,
 * Zigbee nodes with their endpoints and logical devices (attributes), the remotes' association
 * tables, LAN devices, ONVIF cameras, device link groups, device names and icons, and the devices
 * in pairing mode near the hub. It answers the requests of the admin device screens and pushes
 * what the hub pushes (join stages, node and endpoint registration, removals, attribute reports).
 *
 * Start state: an in-wall switch with two loads, a nine-button remote, an app's virtual dimmer, a LAN
 * media renderer and two cameras (one asks for its account first); no HVAC unit, no link group. One device of each kind
 * (SDW, PDU, TMO, RMT, SPL) waits in pairing mode.
 */
package hubstandin;

import app.protocol.*;
import app.time.ByteUtil;
import codec.HubMessage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class DeviceStore {

    /** A Zigbee node with its endpoints and their logical devices (one per endpoint). */
    public static class Node {
        public final ShortValueRecord info = new ShortValueRecord();
        public final List<EndpointDescriptor> endpoints = new ArrayList<>();
        public final List<AttributeSet2> devices = new ArrayList<>();

        public AttributeSet2 device(int endpoint) {
            for (AttributeSet2 d : devices)
                if (d.priority == endpoint)
                    return d;
            return null;
        }
    }

    /** A device in pairing mode: announced on each join poll until it has joined. */
    static class Pairing {
        final long serial;
        final String sku;
        final byte typeCode;

        Pairing(long serial, String sku, byte typeCode) {
            this.serial = serial;
            this.sku = sku;
            this.typeCode = typeCode;
        }
    }

    public final Map<Integer, NamedChannel> hvacUnits = new LinkedHashMap<>();
    public final List<Node> nodes = new ArrayList<>();
    public final List<DeviceAdvertisement> lanDevices = new ArrayList<>();
    public final List<DiscoveryRecord> cameras = new ArrayList<>();
    /** devices that are not Zigbee (a virtual dimmer of task 1) */
    public final List<ObjectInfo> virtualDevices = new ArrayList<>();
    /** remote node address -> its association table as last written */
    public final Map<Short, DeviceEntry> remoteTables = new LinkedHashMap<>();
    /** load logical id -> member logical ids */
    public final Map<Integer, int[]> groups = new LinkedHashMap<>();
    /** node code or camera version -> name; node code -> icon (its label); logical id -> name; logical id -> icon */
    public final Map<Integer, String> deviceNames = new LinkedHashMap<>();
    public final Map<Integer, String> deviceIcons = new LinkedHashMap<>();
    public final Map<Integer, String> logicalNames = new LinkedHashMap<>();
    public final Map<Integer, String> logicalIcons = new LinkedHashMap<>();
    /** device icon names the hub holds (16040) */
    public final List<String> icons = new ArrayList<>(Arrays.asList("light", "fan", "socket", "tv", "camera", "remote"));
    /** firmware images: image type (attribute 25/8, bit 0 clear) -> versions on offer */
    public final Map<Integer, int[]> firmware = new LinkedHashMap<>();
    final List<Pairing> pairing = new ArrayList<>();
    private int nextUnitId = 1, nextCode = 1, nextLogical = 101;
    private short nextAddress = 0x1001;

    public DeviceStore() {
        Node sdw = addNode(0x00124B00000A0001L, "SDWAMKREpEQ=="); // model: colour A, multi, two tiles
        // two buttons (endpoints 1 and 2, one per tile of the model) each working its own load
        // (endpoints 19 and 20; 19 = 0x13 is the one link groups take): 0xFC01/0 names the partner
        // both ways. Load 19 dims and turns on at level 254; its firmware file version (25/2) holds
        // application 3.00 and stack 1.00 as hex digits, the way DescriptionFormatter.formatVersion reads it.
        addEndpoint(sdw, 1, (short) 2, new short[]{0}, new short[]{6, 8}, bool(0, 18, true), integer(-1023, 0, 19));
        addEndpoint(sdw, 2, (short) 2, new short[]{0}, new short[]{6}, bool(0, 18, true), integer(-1023, 0, 20));
        addEndpoint(sdw, 19, (short) 256, new short[]{0, 6, 8, 25}, new short[0], bool(6, 0, false), integer(8, 0, 128),
                integer(8, 0x11, 254), bool(0, 18, true), integer(-1023, 0, 1), integer(25, 8, 0x0102), integer(25, 2, 0x03000100));
        addEndpoint(sdw, 20, (short) 256, new short[]{0, 6}, new short[0], bool(6, 0, false), bool(0, 18, true), integer(-1023, 0, 2));
        deviceNames.put(sdw.info.nodeId, "Hall switch");
        deviceIcons.put(sdw.info.nodeId, "light");
        Node remote = addNode(0x00124B00000A0002L, "RMT-9");
        for (int button = 1; button <= 9; button++)
            addEndpoint(remote, button, (short) 2, new short[]{0, -1024, -1023}, new short[]{6, 8},
                    integer(-1024, 0, 0), integer(-1024, 1, 6), integer(-1023, 0, 0xFF));
        addEndpoint(remote, 19, (short) 2, new short[]{0}, new short[]{6, 8}, bool(0, 18, true));
        // the remote lists load 20 (association 20, on no button yet)
        int porch = sdw.device(20).seed;
        addEndpoint(remote, 20, (short) 2, new short[]{0, -1024, -1023}, new short[]{6, 8}, bool(0, 18, true));
        remoteTables.put(remote.info.status, new DeviceEntry(remote.info.status,
                new PageSet(new DataBlock[0], new DeviceLabelEntry[]{new DeviceLabelEntry((byte) 20, (short) 0, (short) 0, (short) 0, "socket", "Porch")},
                        new AddressTextEntry[0]),
                new EndpointEntry[]{new EndpointEntry((byte) 20, (byte) 19, sdw.info.status, (short) 6, (short) 0xffff, porch)}, new byte[]{20}));
        deviceNames.put(remote.info.nodeId, "Sofa remote");
        deviceIcons.put(remote.info.nodeId, "remote");
        firmware.put(0x0102, new int[]{0x03000100, 0x03100100}); // 3.00 and 3.10

        DeviceAdvertisement tv = new DeviceAdvertisement();
        tv.version = 201;
        tv.urn = "urn:schemas-upnp-org:device:MediaRenderer:1";
        tv.manufacturer = "Acme";
        tv.friendlyName = "Living room TV";
        tv.modelName = "TV-1";
        tv.modelNumber = "1";
        tv.deviceIdentity = new MacAddress();
        tv.deviceIdentity.address = new byte[]{2, 0, 0, 0, 0, 1};
        tv.addressInfo = loopback();
        tv.dnssdServices = new NamedItem[]{new NamedItem(8009, "_googlecast._tcp")};
        UrnLocationEntry description = new UrnLocationEntry();
        description.urn = "urn:schemas-upnp-org:device:MediaRenderer:1";
        description.location = "http://127.0.0.1:49152/desc.xml";
        tv.upnpDevices = new UrnLocationEntry[]{description};
        tv.upnpServices = new UrnLocationEntry[0];
        tv.name = "";
        tv.security = new app.time.DateTime();
        lanDevices.add(tv);
        ObjectInfo dimmer = new ObjectInfo();
        dimmer.kind = nextLogical++;
        dimmer.version = 1;
        dimmer.flags = 1; // made by task 1 (apps.json's Bedroom wake-up)
        dimmer.ownerRef = new ClusterList(LoadMode.LOAD_NON, (short) -1, new short[]{8});
        dimmer.attributes = new AccessEntry[0];
        virtualDevices.add(dimmer);
        logicalNames.put(dimmer.kind, "Scene dimmer");
        cameras.add(camera(301, 0, "{\"Name\":\"Porch\",\"Model\":\"CAM-1\"}"));
        cameras.add(camera(302, 0x20000000, "{\"Model\":\"CAM-2\"}"));

        pairing.add(new Pairing(0x00124B00000B0001L, "SDWAS", (byte) 0));
        pairing.add(new Pairing(0x00124B00000B0002L, "PDU-1", (byte) 0));
        pairing.add(new Pairing(0x00124B00000B0003L, "TMO-1", (byte) 0));
        pairing.add(new Pairing(0x00124B00000B0004L, "RMT-9", (byte) 0));
        pairing.add(new Pairing(0x00124B00000B0005L, "SPL-4", (byte) 0));
    }

    static AccessEntry bool(int cluster, int attr, boolean value) {
        return new AccessEntry((short) cluster, (short) attr, AttributeType.AT_BOOLEAN, new byte[]{(byte) (value ? 1 : 0)});
    }

    static AccessEntry integer(int cluster, int attr, int value) {
        byte[] bytes = new byte[4];
        ByteUtil.writeInt32(value, bytes, 0);
        return new AccessEntry((short) cluster, (short) attr, AttributeType.AT_INTEGER, bytes);
    }

    static AccessEntry find(AccessEntry[] values, int cluster, int attr) {
        for (AccessEntry e : values)
            if (e.id == (short) cluster && e.flags == (short) attr)
                return e;
        return null;
    }

    static NetworkAddress2 loopback() {
        NetworkAddress2 address = new NetworkAddress2();
        address.addressType = 1; // IPv4 only
        address.addr = HubStandIn.LOOPBACK.clone();
        address.addr6 = new byte[0];
        return address;
    }

    static DiscoveryRecord camera(int version, int mode, String settings) {
        DiscoveryRecord camera = new DiscoveryRecord();
        camera.version = version;
        camera.mode = mode;
        camera.unit = loopback();
        camera.settings = settings;
        return camera;
    }

    Node addNode(long serial, String sku) {
        Node node = new Node();
        node.info.nodeId = nextCode++;
        node.info.createdAt = serial;
        node.info.status = nextAddress++;
        node.info.nodeDesc = new byte[13];
        node.info.powerDesc = new byte[2];
        node.info.sku = sku;
        nodes.add(node);
        return node;
    }

    AttributeSet2 addEndpoint(Node node, int endpoint, short profile, short[] in, short[] out, AccessEntry... attributes) {
        EndpointDescriptor e = new EndpointDescriptor();
        e.index = node.endpoints.size();
        e.profileId = node.info.status;
        e.deviceId = (byte) endpoint;
        e.level = profile;
        e.inputClusters = in;
        e.outputClusters = out;
        node.endpoints.add(e);
        AttributeSet2 d = new AttributeSet2();
        d.seed = nextLogical++;
        d.weight = node.info.status;
        d.priority = (byte) endpoint;
        d.timeout = endpoint;
        d.attributes = attributes;
        node.devices.add(d);
        return d;
    }

    public Node node(short address) {
        for (Node n : nodes)
            if (n.info.status == address)
                return n;
        return null;
    }

    public synchronized boolean isNode(long serial) {
        return nodeBySerial(serial) != null;
    }

    Node nodeBySerial(long serial) {
        for (Node n : nodes)
            if (n.info.createdAt == serial)
                return n;
        return null;
    }

    public AttributeSet2 logical(int id) {
        for (Node n : nodes)
            for (AttributeSet2 d : n.devices)
                if (d.seed == id)
                    return d;
        return null;
    }

    static AccessEntry[] merged(AccessEntry[] values, AccessEntry value) {
        AccessEntry old = find(values, value.id, value.flags);
        if (old != null) {
            old.kind = value.kind;
            old.value = value.value;
            return values;
        }
        values = Arrays.copyOf(values, values.length + 1);
        values[values.length - 1] = value;
        return values;
    }

    static void put(AttributeSet2 device, AccessEntry value) {
        device.attributes = merged(device.attributes, value);
    }

    // ---- what the start-up snapshot (10018/10024/16109) and the camera list (10020) carry ----

    public synchronized NamedChannel[] hvacUnits() {
        return hvacUnits.values().toArray(new NamedChannel[0]);
    }

    public synchronized ShortValueRecord[] zigbeeDevices() {
        ShortValueRecord[] infos = new ShortValueRecord[nodes.size()];
        for (int i = 0; i < infos.length; i++)
            infos[i] = nodes.get(i).info;
        return infos;
    }

    public synchronized EndpointDescriptor[] zigbeeEndPoints() {
        List<EndpointDescriptor> all = new ArrayList<>();
        for (Node n : nodes)
            all.addAll(n.endpoints);
        return all.toArray(new EndpointDescriptor[0]);
    }

    public synchronized AttributeSet2[] zigbeeLogicalDevices() {
        List<AttributeSet2> all = new ArrayList<>();
        for (Node n : nodes)
            all.addAll(n.devices);
        return all.toArray(new AttributeSet2[0]);
    }

    public synchronized DeviceAdvertisement[] lanDevices() {
        return lanDevices.toArray(new DeviceAdvertisement[0]);
    }

    public synchronized ObjectInfo[] virtualDevices() {
        return virtualDevices.toArray(new ObjectInfo[0]);
    }

    public synchronized DiscoveryRecord[] cameras() {
        return cameras.toArray(new DiscoveryRecord[0]);
    }

    static NamedItem[] named(Map<Integer, String> map) {
        List<NamedItem> items = new ArrayList<>();
        for (Map.Entry<Integer, String> e : map.entrySet())
            items.add(new NamedItem(e.getKey(), e.getValue()));
        return items.toArray(new NamedItem[0]);
    }

    public synchronized NamedItem[] deviceNames() {
        return named(deviceNames);
    }

    public synchronized NamedItem[] deviceIcons() {
        return named(deviceIcons);
    }

    public synchronized NamedItem[] logicalDeviceNames() {
        return named(logicalNames);
    }

    public synchronized NamedItem[] logicalDeviceIcons() {
        return named(logicalIcons);
    }

    public synchronized DeviceGroup[] deviceGroups() {
        List<DeviceGroup> list = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : groups.entrySet())
            list.add(new DeviceGroup(e.getKey(), e.getValue()));
        return list.toArray(new DeviceGroup[0]);
    }

    // ---- requests ----

    /** The replies and pushes for one message of a direct session (empty for ids not served here). */
    public synchronized List<HubMessage> answer(HubMessage msg) {
        List<HubMessage> out = new ArrayList<>();
        switch (msg.getTypeId()) {
            case 16050: { // save an HVAC unit: a new one gets the next channel id
                NamedChannel unit = ((Payload) msg).body;
                if (unit.channel.channelId < 0)
                    unit.channel.channelId = nextUnitId++;
                hvacUnits.put(unit.channel.channelId, unit);
                IntValueMessage2 id = new IntValueMessage2();
                id.value = unit.channel.channelId;
                out.add(id);
                break;
            }
            case 16052: // remove an HVAC unit
                out.add(result(hvacUnits.remove(((CodeMessage) msg).code) != null ? 0 : 6));
                break;
            case 16011: { // name of a node (by code) or a camera (by version); node 0 is the hub's
                EndpointName name = (EndpointName) msg;
                if (name.endpointId != 0) {
                    deviceNames.put(name.endpointId, name.name);
                    out.add(result(0));
                }
                break;
            }
            case 16100: // the icon (label) of a node with several loads
                deviceIcons.put(((NamedCountMessage) msg).count, ((NamedCountMessage) msg).name);
                out.add(result(0));
                break;
            case 10110: // names of logical devices
                for (NamedItem item : ((LogicalDeviceNames) msg).names)
                    logicalNames.put(item.index, item.name);
                out.add(result(0));
                break;
            case 10111: // icons of logical devices
                for (NamedItem item : ((LogicalDeviceIcons) msg).icons)
                    logicalIcons.put(item.index, item.name);
                out.add(result(0));
                break;
            case 16040: { // the icon list
                JsonPayload list = new JsonPayload();
                list.json = new com.google.gson.Gson().toJson(icons);
                out.add(list);
                break;
            }
            case 16042: { // icons by name, in one size
                NameListMessage request = (NameListMessage) msg;
                DataListMessage data = new DataListMessage();
                data.type = request.type;
                List<NameDataPair> pairs = new ArrayList<>();
                for (String name : request.names)
                    pairs.add(icon(request.type, name));
                data.data = pairs.toArray(new NameDataPair[0]);
                out.add(data);
                break;
            }
            case 16044: { // one icon
                TypedNameDataMessage data = new TypedNameDataMessage();
                data.type = ((NamedTypeMessage) msg).type;
                data.entry = icon(data.type, ((NamedTypeMessage) msg).name);
                out.add(data);
                break;
            }
            case 11011: { // attribute writes to a logical device, reported back (10606)
                OwnerAssignment write = (OwnerAssignment) msg;
                AttributeSet2 device = logical(write.id);
                if (device != null) {
                    for (AccessEntry value : write.acl.values)
                        put(device, value);
                    AttributesMessage2 report = new AttributesMessage2();
                    report.flags = write.id;
                    report.attributes = write.acl.values;
                    out.add(report);
                }
                break;
            }
            case 16024: { // firmware on offer for an image type (bit 0 ignored)
                VersionInfo versions = new VersionInfo();
                int[] list = firmware.get(((ShortStatusMessage) msg).mask & 0xfffe);
                versions.versions = list != null ? list : new int[0];
                out.add(versions);
                break;
            }
            case 16026: { // start a node's firmware update: installed at once, progress 100 %
                Timestamp update = (Timestamp) msg;
                Node node = nodeBySerial(update.time);
                if (node == null)
                    break;
                for (AttributeSet2 d : node.devices)
                    if (find(d.attributes, 25, 2) != null) {
                        put(d, integer(25, 2, update.offset));
                        put(d, integer(25, 8, update.zone & 0xffff));
                        out.add(logicalDevice(d));
                    }
                out.add(result(0));
                LongCountMessage progress = new LongCountMessage();
                progress.id = update.time;
                progress.count = 100;
                progress.offset = 100;
                out.add(progress);
                break;
            }
            case 16017: { // locate: the node blinks
                LongByteRecord located = new LongByteRecord();
                located.timestamp = ((TimestampedRecord) msg).timestamp;
                located.flags = (byte) (nodeBySerial(located.timestamp) != null ? 0 : 1);
                out.add(located);
                break;
            }
            case 16010: { // remove a node: it leaves, the hub pushes the removal
                Node node = node(((ShortValueMessage) msg).value);
                if (node != null) {
                    nodes.remove(node);
                    remoteTables.remove(node.info.status);
                    deviceNames.remove(node.info.nodeId);
                    deviceIcons.remove(node.info.nodeId);
                    ShortMessage2 removed = new ShortMessage2();
                    removed.code = node.info.status;
                    out.add(removed);
                }
                break;
            }
            case 16101: { // remove a LAN device or a camera
                int id = ((IndexMessage) msg).index;
                boolean removed = lanDevices.removeIf(d -> d.version == id) | cameras.removeIf(c -> c.version == id);
                out.add(result(removed ? 0 : 6));
                break;
            }
            case 10022: { // camera account: the camera then answers, its record comes back (10021)
                LoginRequest login = (LoginRequest) msg;
                // The login's credentials are never checked: any account for a known camera clears
                // the 0x20000000 mode bit, whereas a real ONVIF camera answers only once it is
                // given an account it accepts.
                for (DiscoveryRecord camera : cameras)
                    if (camera.version == login.version) {
                        camera.mode &= ~0x20000000;
                        NetworkConfigMessage updated = new NetworkConfigMessage();
                        updated.config = camera;
                        out.add(updated);
                    }
                break;
            }
            case 16015: { // a remote's association table
                DeviceEntry table = remoteTables.get(((ShortValueMessage2) msg).value);
                if (table == null) {
                    out.add(result(6));
                } else {
                    KeyMessage reply = new KeyMessage();
                    reply.key = table;
                    out.add(reply);
                }
                break;
            }
            case 16019: { // clear a remote's table
                short address = ((Identifier) msg).value;
                if (remoteTables.containsKey(address))
                    remoteTables.put(address, new DeviceEntry(address,
                            new PageSet(new DataBlock[0], new DeviceLabelEntry[0], new AddressTextEntry[0]), new EndpointEntry[0], new byte[0]));
                out.add(result(remoteTables.containsKey(address) ? 0 : 6));
                break;
            }
            case 16014: // write a remote's table and the attributes of its buttons and associations
                writeRemote((KeyAttributeListMessage) msg, out);
                break;
            case 16030: { // link groups: stored, then pushed to the app (its copy follows the push)
                AttributeUpdateList update = (AttributeUpdateList) msg;
                for (int load : update.removeList)
                    groups.remove(load);
                for (DeviceGroup group : update.updateList)
                    groups.put(group.groupIndex, group.deviceIds);
                for (AttributeGroup commands : update.deviceAttributes) {
                    AttributeSet2 device = logical(commands.groupId);
                    if (device != null)
                        for (AccessEntry value : commands.attributes)
                            put(device, value);
                    for (ObjectInfo virtual : virtualDevices)
                        if (virtual.kind == commands.groupId)
                            for (AccessEntry value : commands.attributes)
                                virtual.attributes = merged(virtual.attributes, value);
                }
                out.add(update);
                out.add(result(0));
                break;
            }
            case 16007: // join poll: every device in pairing mode announces itself
                for (Pairing p : pairing) {
                    SkuInfo announce = new SkuInfo();
                    announce.code = 0;
                    announce.serialNumber = p.serial;
                    announce.sku = p.sku.getBytes(StandardCharsets.US_ASCII);
                    announce.type = p.typeCode;
                    announce.enabled = false;
                    out.add(announce);
                }
                break;
            case 16023: // join that device
                join((ClientConfig) msg, out);
                break;
            default:
                break;
        }
        return out;
    }

    private void join(ClientConfig request, List<HubMessage> out) {
        Pairing joining = null;
        for (Pairing p : pairing)
            if (p.serial == request.updatedAt)
                joining = p;
        if (joining == null)
            return;
        pairing.remove(joining);
        Node node = addNode(joining.serial, joining.sku);
        // All join stages, the node registration and its logical devices come back in one reply
        // list at once, whereas on a real Zigbee network they arrive one after another as the node
        // joins.
        out.add(stage(joining.serial, JoinRequestType.JOIN_REQ_KEY, 1, node.info.status));
        out.add(stage(joining.serial, JoinRequestType.JOIN_REQ_ZDO, 2, node.info.status));
        out.add(stage(joining.serial, JoinRequestType.JOIN_REQ_ZDO, 5, node.info.status));
        if (joining.sku.startsWith("TMO")) {
            AttributeSet2 tmo = addEndpoint(node, 1, (short) 769, new short[]{0, 0x201, -960}, new short[0], bool(0, 18, true),
                    integer(-960, 0, -1), integer(-960, 1, -1), integer(-960, 10, 0));
            for (AccessEntry command : request.attributes)
                put(tmo, command);
        } else if (joining.sku.startsWith("RMT")) {
            for (int button = 1; button <= 9; button++)
                addEndpoint(node, button, (short) 2, new short[]{0, -1024, -1023}, new short[]{6, 8},
                        integer(-1024, 0, 0), integer(-1024, 1, 6), integer(-1023, 0, 0xFF));
            addEndpoint(node, 19, (short) 2, new short[]{0}, new short[]{6, 8}, bool(0, 18, true));
            remoteTables.put(node.info.status, new DeviceEntry(node.info.status,
                    new PageSet(new DataBlock[0], new DeviceLabelEntry[0], new AddressTextEntry[0]), new EndpointEntry[0], new byte[0]));
        } else {
            addEndpoint(node, 19, (short) 256, new short[]{0, 6}, new short[0], bool(6, 0, false), bool(0, 18, true), integer(-1023, 0, 19));
        }
        out.add(nodeRegistration(node));
        for (AttributeSet2 d : node.devices)
            out.add(logicalDevice(d));
        out.add(stage(joining.serial, JoinRequestType.JOIN_STATE, 0, node.info.status));
    }

    private void writeRemote(KeyAttributeListMessage write, List<HubMessage> out) {
        Node remote = node(write.key.serviceId);
        if (remote == null) {
            out.add(result(6));
            return;
        }
        remoteTables.put(remote.info.status, write.key);
        // an association slot in use is an endpoint of the remote (20..83)
        for (EndpointEntry slot : write.key.endpoints)
            if (slot.address >= 0 && remote.device(slot.flags) == null)
                addEndpoint(remote, slot.flags, (short) 2, new short[]{0, -1024, -1023}, new short[]{6, 8}, bool(0, 18, true));
        for (AttributeList list : write.lists) {
            AttributeSet2 device = remote.device(list.flags);
            if (device != null)
                for (AccessEntry value : list.attributes)
                    put(device, value);
        }
        out.add(nodeRegistration(remote));
        for (AttributeSet2 d : remote.devices)
            out.add(logicalDevice(d));
        out.add(result(0));
    }

    static IdResponse result(int value) {
        IdResponse reply = new IdResponse();
        reply.value = value;
        return reply;
    }

    static EndPointList nodeRegistration(Node node) {
        EndPointList list = new EndPointList();
        list.source = node.info;
        list.endPoints = node.endpoints.toArray(new EndpointDescriptor[0]);
        return list;
    }

    static LogicalDeviceMessage logicalDevice(AttributeSet2 device) {
        LogicalDeviceMessage msg = new LogicalDeviceMessage();
        msg.logicalDevice = device;
        return msg;
    }

    static TypedStatusMessage stage(long serial, JoinRequestType kind, int level, short address) {
        TypedStatusMessage stage = new TypedStatusMessage();
        stage.token = serial;
        stage.kind = kind;
        stage.level = level;
        stage.status = address;
        return stage;
    }

    /** A plain square PNG of the size's width; each name gets its own colour. */
    static NameDataPair icon(IconSize size, String name) {
        int side = size == IconSize.QWHAIcon16 ? 16 : size == IconSize.QWHAIcon24 || size == IconSize.QWHAIcon24BW ? 24
                : size == IconSize.QWHAIcon64 ? 64 : 32;
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(size == IconSize.QWHAIcon24BW || size == IconSize.QWHAIcon16 ? Color.BLACK : new Color(name.hashCode() | 0xFF000000));
        g.fillRect(side / 4, side / 4, side / 2, side / 2);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        NameDataPair pair = new NameDataPair();
        pair.name = name;
        pair.data = png.toByteArray();
        return pair;
    }
}
