/*
 * Finds the remotes whose set of controlled loads differs between the current and edited group
 * lists, and carries the change through calls made in order. The constructor gathers every remote
 * seen in either list and keeps in links those whose load sets differ. loadEntries then turns the
 * hub's entries for those remotes into SlotTables and marks as pending the ones that gain a load.
 * createTask writes or clears those tables, or goes straight to lookup when there are none, and
 * lookup sends the group update. The devices map is shared between the table step and the group
 * update, which uses it to swap remote members for their bound endpoints.
 */
package app.device.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.device.BaseDevice;
import app.device.DeviceList;
import app.device.DeviceTypes;
import app.device.ZigbeeDevice;
import app.devicecmd.ClearOrUpdateStep;
import app.devicecmd.ForwardReplyStep;
import app.hvac.RemoteConfig;
import app.hvac.RemoteMapper;
import app.icon.IconItem;
import app.protocol.AccessEntry;
import app.protocol.AttributeGroup;
import app.protocol.AttributeUpdateList;
import app.protocol.DeviceEntry;
import app.protocol.DeviceGroup;
import app.protocol.EndpointEntry;
import lookup.LookupTarget;

/**
 * Plans and uploads a change of the device link groups. Remotes that are members of a group
 * carry a table of the loads they control; for each remote whose set of loads changes, the table
 * is read from the hub (getLinks, then loadEntries), rebuilt for the new loads and written back
 * (createTask: ClearOrUpdateStep, 16019/16014) before the groups themselves are sent
 * (lookup: AttributeUpdateList 16030).
 */
public class LinkManager implements LookupTarget {

    /**
     * The group lists before and after the edit; this class reads both and never modifies them.
     */
    private final ArrayList<DeviceList> current;
    private final ArrayList<DeviceList> edited;
    /**
     * Command lists keyed by integer id, passed unchanged into every group update.
     */
    private final HashMap<Integer, ArrayList<AccessEntry>> commands;
    /**
     * Filled once by the constructor with the remotes whose load set changes.
     */
    private final HashSet<Short> links = new HashSet<Short>();
    /**
     * Tables built in loadEntries and keyed by the entry's serviceId; when the map is empty,
     * createTask goes straight to the group update.
     */
    private final HashMap<Short, SlotTable> devices = new HashMap<Short, SlotTable>();
    /**
     * The tables whose remote gained at least one load.
     */
    private final ArrayList<SlotTable> pending = new ArrayList<SlotTable>();

    public LinkManager(ArrayList<DeviceList> current, ArrayList<DeviceList> edited,
            HashMap<Integer, ArrayList<AccessEntry>> commands) {
        this.current = current;
        this.edited = edited;
        this.commands = commands;
        HashSet<Short> remotes = new HashSet<Short>();
        collectRemotes(current, remotes);
        collectRemotes(edited, remotes);
        for (short remote : remotes) {
            // A remote found only in edited has an empty current set, so it differs as soon as it
            // has any load; current {5} against edited {5, 7} also differs, while {5} against {5}
            // does not.
            if (!loadsOf(remote, current).equals(loadsOf(remote, edited))) {
                links.add(remote);
            }
        }
    }

    /** Node id of the remote a member belongs to, or -1 when it is no remote's endpoint. */
    private static short remoteOf(BaseDevice d) {
        if (d instanceof ZigbeeDevice) {
            // The id returned is node.mode of the hub's node config. A non-Zigbee member or an
            // unknown node falls through to -1, which collectRemotes filters out.
            RemoteConfig node = HubState.getZigbeeNode(((ZigbeeDevice) d).getNodeId());
            if (node != null && DeviceTypes.isRemote(node.label)) {
                return node.mode;
            }
        }
        return -1;
    }

    private static void collectRemotes(ArrayList<DeviceList> groups, HashSet<Short> remotes) {
        for (DeviceList group : groups) {
            for (BaseDevice d : group.devices) {
                // remoteOf is called twice for each member, and both calls read the same HubState
                // lookup.
                if (remoteOf(d) >= 0) {
                    remotes.add(remoteOf(d));
                }
            }
        }
    }

    /** Logical ids of the loads whose groups hold an endpoint of the remote. */
    private static HashSet<Integer> loadsOf(short remote, ArrayList<DeviceList> groups) {
        HashSet<Integer> loads = new HashSet<Integer>();
        for (DeviceList group : groups) {
            for (BaseDevice d : group.devices) {
                if (remoteOf(d) == remote) {
                    // Each group adds one load id however many of the remote's endpoints it holds,
                    // because the set drops duplicates.
                    loads.add(group.primaryDevice.getLogicalId());
                }
            }
        }
        return loads;
    }

    /** Remotes whose tables must be read before the change (BatchReadStep). */
    public HashSet<Short> getLinks() {
        return links;
    }

    /**
     * Rebuilds each remote table read from the hub for its new set of loads. Remotes that gain a
     * load are pending: the user places the new loads on their buttons before saving.
     */
    public void loadEntries(ArrayList<IconItem> icons, DeviceEntry[] entries) throws Exception {
        for (DeviceEntry entry : entries) {
            HashSet<Integer> loads = loadsOf(entry.serviceId, edited);
            // A later entry with the same serviceId replaces the earlier table in devices, but
            // both can sit in pending.
            SlotTable table = new SlotTable(RemoteMapper.buildConfigFor(entry, loads), entry);
            devices.put(entry.serviceId, table);
            // Only gained loads count: going from {5} to {5, 7} makes the table pending, while
            // going from {5, 7} to {5} does not.
            if (!loadsOf(entry.serviceId, current).containsAll(loads)) {
                pending.add(table);
            }
        }
    }

    public Collection<SlotTable> getPending() {
        return pending;
    }

    public HashMap<Short, SlotTable> getDevices() {
        return devices;
    }

    public void collectIconNames(HashSet<String> names) {
        for (SlotTable table : devices.values()) {
            table.collectNames(names);
        }
    }

    /**
     * Writes the remote tables (a remote left without loads is cleared), then sends the groups.
     * The listener gets the first non-zero hub code, or the code of the group update.
     */
    public ReaderCallback createTask(ReaderCallback.ProgressListener listener) {
        ArrayList<Short> cleared = new ArrayList<Short>();
        ArrayList<SlotTable> updated = new ArrayList<SlotTable>();
        for (SlotTable table : devices.values()) {
            // A zero-length displayOrder is the test for a cleared remote; such tables skip
            // rebuildFiles and only their id is sent.
            if (table.entry.displayOrder.length == 0) {
                cleared.add(table.entry.serviceId);
            } else {
                table.rebuildFiles();
                updated.add(table);
            }
        }
        // With no tables at all, no remote step is built and the group update is returned
        // directly.
        if (cleared.isEmpty() && updated.isEmpty()) {
            return lookup(listener);
        }
        // The cleared ids are unboxed into the short[] the step takes, in the map's iteration
        // order.
        short[] ids = new short[cleared.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = cleared.get(i);
        }
        // Cleared ids and rebuilt tables go out in one step, with this manager and the listener
        // handed along.
        return new ClearOrUpdateStep(this, ids, updated.toArray(new SlotTable[0]), listener);
    }

    @Override
    public ReaderCallback lookup(ReaderCallback.ProgressListener listener) {
        // The tables come from loadEntries, so endpoint substitution covers only remotes whose
        // entries were loaded.
        return buildGroupUpdate(listener, current, edited, devices, commands);
    }

    /** The group whose load is the given device, or null. */
    public static DeviceList findGroup(ArrayList<DeviceList> groups, BaseDevice button) {
        for (DeviceList group : groups) {
            // Groups match by logical id, not by identity, and the first match wins.
            if (group.primaryDevice.getLogicalId() == button.getLogicalId()) {
                return group;
            }
        }
        return null;
    }

    /**
     * One AttributeUpdateList (16030): the new groups that differ from the old ones, the loads
     * whose groups are gone, and the command lists of non-Zigbee members. A remote member stands
     * for the remote's endpoint bound to the group's load in its table, where that one is known.
     */
    public static ReaderCallback buildGroupUpdate(ReaderCallback.ProgressListener listener,
            ArrayList<DeviceList> oldGroups, ArrayList<DeviceList> newGroups,
            HashMap<Short, SlotTable> tables, HashMap<Integer, ArrayList<AccessEntry>> commands) {
        // The old member sets are keyed by load id; if two groups share a load, the set of the
        // later one is kept.
        HashMap<Integer, HashSet<Integer>> before = new HashMap<Integer, HashSet<Integer>>();
        for (DeviceList group : oldGroups) {
            before.put(group.primaryDevice.getLogicalId(), memberIds(group, tables));
        }
        ArrayList<DeviceGroup> updates = new ArrayList<DeviceGroup>();
        HashSet<Integer> kept = new HashSet<Integer>();
        for (DeviceList group : newGroups) {
            int load = group.primaryDevice.getLogicalId();
            HashSet<Integer> members = memberIds(group, tables);
            kept.add(load);
            // A new load has no old entry, so before.get gives null and the group is always sent;
            // a load whose member set is unchanged sends nothing.
            if (!members.equals(before.get(load))) {
                // The order of ids follows HashSet iteration, not the order of the group's
                // devices.
                int[] ids = new int[members.size()];
                int i = 0;
                for (int id : members) {
                    ids[i++] = id;
                }
                updates.add(new DeviceGroup(load, ids));
            }
        }
        ArrayList<Integer> removed = new ArrayList<Integer>();
        // A load present before but absent from every new group is removed: old loads {3, 4} and
        // new loads {4} give removeList [3].
        for (int load : before.keySet()) {
            if (!kept.contains(load)) {
                removed.add(load);
            }
        }
        int[] removeList = new int[removed.size()];
        for (int i = 0; i < removeList.length; i++) {
            removeList[i] = removed.get(i);
        }
        ArrayList<AttributeGroup> attributes = new ArrayList<AttributeGroup>();
        // Every command list is sent, whether or not its group changed.
        for (Map.Entry<Integer, ArrayList<AccessEntry>> entry : commands.entrySet()) {
            attributes.add(new AttributeGroup(entry.getKey(), entry.getValue().toArray(new AccessEntry[0])));
        }
        // Changed groups, removals and commands travel in one message; any of them can be an empty
        // array but is never null.
        return new ForwardReplyStep(new AttributeUpdateList(updates.toArray(new DeviceGroup[0]), removeList,
                attributes.toArray(new AttributeGroup[0])), listener);
    }

    private static HashSet<Integer> memberIds(DeviceList group, HashMap<Short, SlotTable> tables) {
        HashSet<Integer> ids = new HashSet<Integer>();
        for (BaseDevice d : group.devices) {
            BaseDevice member = d;
            // A member that is not a remote endpoint, or whose remote has no table, keeps its own
            // logical id.
            SlotTable table = tables.get(remoteOf(d));
            if (table != null) {
                // The endpoint bound to this group's load is found by the load's logical id, and
                // the flags field of that entry then selects the endpoint in HubState.
                EndpointEntry bound = RemoteMapper.findByRemoteId(table.entry, group.primaryDevice.getLogicalId());
                ZigbeeDevice endpoint = bound == null ? null : HubState.getZigbeeEndpoint(table.entry.serviceId, bound.flags);
                // If either lookup fails, the member's own id is used. Because ids is a set,
                // several endpoints of one remote that resolve to the same bound endpoint collapse
                // into a single id.
                if (endpoint != null) {
                    member = endpoint;
                }
            }
            ids.add(member.getLogicalId());
        }
        return ids;
    }
}
