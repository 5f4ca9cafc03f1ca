/*
 * Hub stand-in, devices part. Stands in for the hub's logical devices as the client screen
 * (RemoteCtrl session) sees them: groups with children, on/off loads, dimmers, scenes, a metering
 * plug, a multi-state device with its string table and a thermostat, loaded from the state file
 * stubs/hub/client-devices.json (attributes keyed "cluster/attribute"; JSON booleans, integers and
 * strings become boolean, integer and byte attributes). It answers:
 * - 11005 or 11003 (device list request) -> 11006 with the tree
 * - 11000 (ids to watch) -> one 11015 per id with its flags and attributes
 * - 11011 commands -> the attributes changed as the command says, reported in 11013:
 *   cluster 6 cmd 1/0 on/off; cluster 8 cmd 4 level (clamped to (-1022,1)..(-1022,0), on/off follows);
 *   cluster 5 cmd 5 scene recall (the scene's actions are applied to their targets);
 *   write lists (type 1): a multi-state index inside its string table, thermostat mode, set points
 *   inside attributes 21..24 and at least attribute 25 x 10 apart, humidity 0..100 at least 10 apart,
 *   aux heat. A value outside these rules is not taken; the report then carries the old one.
 * - 11016 (id, 2820) -> 11013 with volts (1285), amps (1288) and power (1291, 1/10000 W; 0 when off)
 * - 11001 (retry ids) -> the warning flags cleared, one 11015 per id
 * - 11017 -> 11018 with the string table. Icon requests (16042) are the admin devices part's.
 */
package hubstandin;

import app.protocol.AccessControlList;
import app.protocol.AccessEntry;
import app.protocol.AttributeMessage;
import app.protocol.AttributeRequest;
import app.protocol.AttributeType;
import app.protocol.AttributesMessage;
import app.protocol.ClusterNode;
import app.protocol.DeviceListMessage2;
import app.protocol.IntArrayMessage;
import app.protocol.LogicalDeviceListMessage;
import app.protocol.NamedValueMessage;
import app.protocol.OwnerAssignment;
import app.protocol.SecObjectType;
import app.protocol.TimedValueMessage;
import codec.HubMessage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.quavafen.hub.AttributeValue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClientDevices {

    public static class Device {
        public final int id;
        public final boolean group;
        public final short type;
        public final String name, icon;
        public final short[] clusters;
        /** "cluster/attribute" -> value */
        public final Map<String, AccessEntry> attributes = new LinkedHashMap<>();
        public final List<Device> children = new ArrayList<>();
        public byte flags;
        public double watts;
        JsonArray actions = new JsonArray();

        Device(JsonObject jo) {
            id = jo.get("id").getAsInt();
            group = jo.has("group") && jo.get("group").getAsBoolean();
            type = jo.has("type") ? jo.get("type").getAsShort() : 0;
            name = jo.get("name").getAsString();
            icon = jo.get("icon").getAsString();
            JsonArray cl = jo.has("clusters") ? jo.getAsJsonArray("clusters") : new JsonArray();
            clusters = new short[cl.size()];
            for (int i = 0; i < clusters.length; i++)
                clusters[i] = cl.get(i).getAsShort();
            if (jo.has("attributes"))
                for (Map.Entry<String, JsonElement> e : jo.getAsJsonObject("attributes").entrySet())
                    put(e.getKey(), e.getValue().getAsJsonPrimitive());
            flags = jo.has("flags") ? jo.get("flags").getAsByte() : 0;
            watts = jo.has("watts") ? jo.get("watts").getAsDouble() : 0;
            if (jo.has("actions"))
                actions = jo.getAsJsonArray("actions");
        }

        void put(String key, JsonPrimitive value) {
            String[] ids = key.split("/");
            short cluster = Short.parseShort(ids[0]), attribute = Short.parseShort(ids[1]);
            if (value.isBoolean())
                set(cluster, attribute, value.getAsBoolean());
            else if (value.isNumber())
                set(cluster, attribute, value.getAsInt());
            else
                attributes.put(key, new AccessEntry(cluster, attribute, AttributeType.AT_BYTES, value.getAsString().getBytes(StandardCharsets.UTF_8)));
        }

        void set(short cluster, short attribute, int value) {
            put(new AttributeValue(cluster, attribute, value));
        }

        void set(short cluster, short attribute, boolean value) {
            put(new AttributeValue(cluster, attribute, value));
        }

        void put(AttributeValue value) {
            try {
                put(value.toEncoded());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void put(AccessEntry entry) {
            attributes.put(entry.id + "/" + entry.flags, entry);
        }

        /** The attribute as an int (booleans 0/1), or def when absent. */
        int get(int cluster, int attribute, int def) {
            AccessEntry entry = attributes.get(cluster + "/" + attribute);
            return entry == null ? def : intOf(entry, def);
        }

        static int intOf(AccessEntry entry, int def) {
            try {
                return new AttributeValue(entry).asInt();
            } catch (Exception e) {
                return def;
            }
        }

        boolean supports(int cluster) {
            for (short c : clusters)
                if (c == cluster)
                    return true;
            return false;
        }

        AccessEntry[] of(int cluster) {
            List<AccessEntry> list = new ArrayList<>();
            for (AccessEntry entry : attributes.values())
                if (entry.id == cluster)
                    list.add(entry);
            return list.toArray(new AccessEntry[0]);
        }

        ClusterNode node() {
            ClusterNode node = new ClusterNode();
            node.type = group ? SecObjectType.SEC_OBJ_DEVICE : SecObjectType.SEC_OBJ_DEVICE_LOGICAL;
            node.endpoint = id;
            node.status = type;
            node.clusters = clusters;
            node.attributes = attributes.values().toArray(new AccessEntry[0]);
            node.name = name;
            node.icon = icon;
            node.children = new ClusterNode[children.size()];
            for (int i = 0; i < children.size(); i++)
                node.children[i] = children.get(i).node();
            return node;
        }
    }

    public final List<Device> top = new ArrayList<>();
    public final Map<Integer, Device> devices = new LinkedHashMap<>();
    /** registry id -> string table (JSON text) */
    public final Map<Integer, String> stringTables = new LinkedHashMap<>();

    /** Loads the devices and string tables from the state file; a missing file leaves the store empty. */
    public static ClientDevices load(File stateFile) throws IOException {
        ClientDevices store = new ClientDevices();
        if (!stateFile.exists())
            return store;
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement o : state.getAsJsonArray("objects"))
            store.top.add(store.add(o.getAsJsonObject()));
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("stringTables").entrySet())
            store.stringTables.put(Integer.parseInt(e.getKey()), e.getValue().toString());
        return store;
    }

    private Device add(JsonObject jo) {
        Device device = new Device(jo);
        devices.put(device.id, device);
        if (jo.has("children"))
            for (JsonElement c : jo.getAsJsonArray("children"))
                device.children.add(add(c.getAsJsonObject()));
        return device;
    }

    /** The replies to one client request (none when it is not about devices). */
    public synchronized List<HubMessage> answer(HubMessage msg) {
        List<HubMessage> replies = new ArrayList<>();
        switch (msg.getTypeId()) {
            case 11003:
            case 11005: {
                LogicalDeviceListMessage list = new LogicalDeviceListMessage();
                list.version = 1;
                list.devices = new ClusterNode[top.size()];
                for (int i = 0; i < top.size(); i++)
                    list.devices[i] = top.get(i).node();
                replies.add(list);
                break;
            }
            case 11000:
                for (int id : ((IntArrayMessage) msg).values)
                    addStatus(replies, id);
                break;
            case 11001:
                for (int id : ((DeviceListMessage2) msg).devices) {
                    Device device = devices.get(id);
                    if (device != null)
                        device.flags = 0;
                    addStatus(replies, id);
                }
                break;
            case 11011:
                command((OwnerAssignment) msg, replies);
                break;
            case 11016: {
                TimedValueMessage request = (TimedValueMessage) msg;
                Device device = devices.get(request.id);
                if (device != null && request.status == 2820 && device.supports(2820)) {
                    boolean on = device.get(6, 0, 0) != 0;
                    int power = on ? (int) Math.round(device.watts * 10000) : 0;
                    // The voltage is always the fixed 2300, and current and power are worked out
                    // from the configured watts (46 W on gives 46/230*1000 = 200 and 46*10000 =
                    // 460000), where a real metering plug reports what it measures.
                    device.set((short) 2820, (short) 1285, 2300);
                    device.set((short) 2820, (short) 1288, on ? (int) Math.round(device.watts / 230 * 1000) : 0);
                    device.set((short) 2820, (short) 1291, power);
                    replies.add(report(device, 2820));
                }
                break;
            }
            case 11017: {
                int registry = ((AttributeRequest) msg).registryId;
                NamedValueMessage table = new NamedValueMessage();
                table.code = registry;
                table.content = stringTables.getOrDefault(registry, "");
                replies.add(table);
                break;
            }
            default:
                break;
        }
        return replies;
    }

    /** The on/off state of the device a command (11011) is for: 6/0, else a level above 0; null when it has none. */
    public synchronized Boolean onOff(HubMessage msg) {
        Device device = msg.getTypeId() == 11011 ? devices.get(((OwnerAssignment) msg).id) : null;
        if (device == null || device.group)
            return null;
        if (device.attributes.containsKey("6/0"))
            return device.get(6, 0, 0) != 0;
        if (device.attributes.containsKey("8/0"))
            return device.get(8, 0, 0) > 0;
        return null;
    }

    private void addStatus(List<HubMessage> replies, int id) {
        Device device = devices.get(id);
        if (device == null || device.group)
            return;
        AttributesMessage status = new AttributesMessage();
        status.id = id;
        status.flag = device.flags;
        status.attributes = device.attributes.values().toArray(new AccessEntry[0]);
        replies.add(status);
    }

    private static AttributeMessage report(Device device, int cluster) {
        AttributeMessage report = new AttributeMessage();
        report.version = device.id;
        report.header = new AttributeMessage.Source();
        report.header.clusterId = (short) cluster;
        report.mode = device.flags;
        report.attributes = device.of(cluster);
        return report;
    }

    private void command(OwnerAssignment cmd, List<HubMessage> replies) {
        Device device = devices.get(cmd.id);
        if (device == null || device.group)
            return;
        AccessControlList acl = cmd.acl;
        short cluster = acl.flags;
        if (acl.type == 1) {
            Map<String, AccessEntry> before = new LinkedHashMap<>(device.attributes);
            for (AccessEntry entry : acl.values)
                if (entry.id == cluster)
                    device.put(entry);
            if (cluster == 513)
                keepThermostatRules(device, before);
            else if (!inTable(device, device.get(cluster, 85, -1)))
                device.attributes.compute(cluster + "/85", (key, value) -> before.get(key));
        } else if (cluster == 6) {
            device.set((short) 6, (short) 0, acl.level == 1);
        } else if (cluster == 8 && acl.level == 4) {
            int level = device.get(8, 0, 0);
            for (AccessEntry entry : acl.values)
                if (entry.id == 8 && entry.flags == 0)
                    level = Device.intOf(entry, level);
            level = Math.max(level == 0 ? 0 : device.get(-1022, 1, 0), Math.min(level, device.get(-1022, 0, 255)));
            device.set((short) 8, (short) 0, level);
            if (device.attributes.containsKey("6/0"))
                device.set((short) 6, (short) 0, level > 0);
        } else if (cluster == 5 && acl.level == 5) {
            for (JsonElement a : device.actions) {
                JsonObject action = a.getAsJsonObject();
                Device target = devices.get(action.get("id").getAsInt());
                String key = action.get("attribute").getAsString();
                target.put(key, action.getAsJsonPrimitive("value"));
                replies.add(report(target, Short.parseShort(key.split("/")[0])));
            }
        }
        replies.add(report(device, cluster));
    }

    /** The multi-state index must name an entry of the device's string table. */
    private boolean inTable(Device device, int index) {
        String table = stringTables.get(device.get(-912, 0, -1));
        AccessEntry category = device.attributes.get("-912/2");
        if (table == null || category == null || index < 0)
            return false;
        String mode = new String(category.value, StandardCharsets.UTF_8);
        for (JsonElement c : JsonParser.parseString(table).getAsJsonObject().getAsJsonArray("List")) {
            if (!c.getAsJsonObject().get("Name").getAsString().equals(mode))
                continue;
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("List"))
                if (t.getAsJsonObject().get("Type").getAsInt() == device.get(-912, 3, -1))
                    return index < t.getAsJsonObject().getAsJsonArray("Enum").size();
        }
        return false;
    }

    /** Puts back each written thermostat value that breaks a rule. */
    private static void keepThermostatRules(Device d, Map<String, AccessEntry> before) {
        int mode = d.get(513, 28, 0);
        if (mode != 0 && mode != 1 && mode != 3 && mode != 4 && mode != 7)
            restore(d, before, 28);
        int heat = d.get(513, 18, 0), cool = d.get(513, 17, 0);
        if (heat < d.get(513, 21, heat) || heat > d.get(513, 22, heat) || cool < d.get(513, 23, cool)
                || cool > d.get(513, 24, cool) || cool - heat < 10 * d.get(513, 25, 0)) {
            restore(d, before, 18);
            restore(d, before, 17);
        }
        int low = d.get(513, -32766, 0), high = d.get(513, -32765, 100);
        if (low < 0 || high > 100 || high - low < 10) {
            restore(d, before, -32766);
            restore(d, before, -32765);
        }
    }

    private static void restore(Device d, Map<String, AccessEntry> before, int attribute) {
        AccessEntry old = before.get("513/" + attribute);
        if (old != null)
            d.put(old);
    }
}
