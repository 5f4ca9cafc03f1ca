/*
 * Builds and compares the slot tables of a remote. A DeviceEntry here carries endpoint slots keyed
 * by association ids 20 to 83, labels for those slots, and a display order of association ids.
 * buildConfigFor and buildConfigFromRequest start from 64 empty slots and copy in each slot whose
 * node is still wanted, re-reading its capabilities from HubState. They then bind each new node to
 * the first free slot, so a node that is kept never moves. The other helpers pad an entry to 64
 * slots, drop empty slots, copy entries, look up slots or compare two entries.
 */
package app.hvac;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.ZigbeeDevice;
import app.device.lookup.HubState;
import app.device.lookup.SlotTable;
import app.protocol.AccessEntry;
import app.protocol.AddressTextEntry;
import app.protocol.DataBlock;
import app.protocol.DeviceEntry;
import app.protocol.DeviceLabelEntry;
import app.protocol.EndpointEntry;
import app.protocol.PageSet;
import com.quavafen.qwha.admin.ui.QWHAAdminLibreRemoteConfigActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class RemoteMapper {

    /**
     * Used as the priority of an empty slot.
     */
    private static final byte EMPTY_SERVICE_CODE = -1;
    private static final int NUMBER_OF_SLOTS = 64;
    /**
     * Slot i has association id ASSOCIATION_OFFSET + i, so the 64 slots cover ids 20 to 83.
     */
    private static final byte ASSOCIATION_OFFSET = 20;

    /**
     * Address of a slot that holds no node. The free-slot searches look for this value, and any
     * address of 0 or more counts as an active slot.
     */
    private static final int NO_NODE = -1;

    /**
     * Cluster ids that resolveCapabilities probes. The match goes into dstPort, except that the
     * 0xfc40 cluster goes into mtu.
     */
    private static final int DST_PORT_ON_OFF = 6;
    /**
     * Cast to short, these 0xffff values become -1.
     */
    private static final int UNSET_PORT = 0xffff;
    private static final int MTU_UNSET = 0xffff;

    private static final int DST_PORT_LEVEL = 8;
    private static final int DST_PORT_CURTAIN = 5;
    private static final int DST_PORT_WINDOW_COVER = 0xfc40;
    private static final int DST_PORT_BRIGHTNESS = 513;

    /**
     * True only for 1 to 9.
     */
    public static boolean inRange(int remoteId) {
        return ((remoteId > 0) && (remoteId < 10));
    }

    /**
     * Inverse of slotIndex: index 0 gives association id 20 and index 63 gives 83.
     */
    public static byte indexToByte(int index) {
        return (byte) (ASSOCIATION_OFFSET + index);
    }

    // Association ids 20..83 map to slots 0..63; anything else has no slot.
    public static int slotIndex(byte flags) {
        // Masking reads the byte as 0 to 255, so (byte) 83 gives 63, while (byte) 84 and (byte) -1
        // (that is, 255) give -1. A caller that indexes an array with -1 throws
        // ArrayIndexOutOfBoundsException.
        int id = flags & 0xff;
        if (id >= ASSOCIATION_OFFSET) {
            if (id >= NUMBER_OF_SLOTS + ASSOCIATION_OFFSET) {
                return -1;
            }
            return id - ASSOCIATION_OFFSET;
        }
        return -1;
    }

    /**
     * Copies element by element into a new array of the same length; a null array throws
     * NullPointerException.
     */
    public static byte[] copyBytes(byte[] src) {
        byte[] dest = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            dest[i] = src[i];
        }
        return dest;
    }

    /**
     * Returns a 64-slot copy. Every slot starts empty, and each active endpoint (address of 0 or
     * more) is copied into the slot for its association id. Labels, text entries and display order
     * are copied into new objects, and the data block array is replaced by an empty one. If two
     * active entries share an id, the later one wins.
     */
    public static DeviceEntry copyWithDefaultSlots(DeviceEntry a) {
        EndpointEntry[] newEndpoints = new EndpointEntry[NUMBER_OF_SLOTS];
        for (int id = 20; id < 84; id++) {
            newEndpoints[slotIndex((byte) id)] = newEmptySlot(id);
        }

        for (EndpointEntry entry : a.endpoints) {
            if (entry.address >= 0) {
                newEndpoints[slotIndex(entry.flags)] = new EndpointEntry(entry.flags, entry.priority,
                        entry.srcPort, entry.dstPort, entry.mtu, entry.address);
            }
        }

        DeviceLabelEntry[] labels = new DeviceLabelEntry[a.header.epBitmaps.length];
        for (int i = 0; i < a.header.epBitmaps.length; i++) {
            DeviceLabelEntry label = a.header.epBitmaps[i];
            labels[i] = new DeviceLabelEntry(label.iconType, label.xPos, label.yPos, label.zPos,
                    label.icon, label.text);
        }

        AddressTextEntry[] textEntries = new AddressTextEntry[a.header.epValueBitmaps.length];
        for (int i = 0; i < a.header.epValueBitmaps.length; i++) {
            AddressTextEntry entry = a.header.epValueBitmaps[i];
            textEntries[i] = new AddressTextEntry(entry.versionMajor, entry.versionMinor, entry.versionPatch, entry.port,
                    entry.address, entry.text);
        }

        return new DeviceEntry(a.serviceId, new PageSet(new DataBlock[0], labels, textEntries),
                newEndpoints, copyBytes(a.displayOrder));
    }

    /**
     * Compares only the label count with each label's icon and text, the endpoint count with each
     * slot's address by position, and the display order byte by byte. Ports, priorities, icon
     * types and label positions are ignored.
     */
    public static boolean sameConfig(DeviceEntry a, DeviceEntry b) {
        if (a.header.epBitmaps.length != b.header.epBitmaps.length) {
            return false;
        }

        for (int i = 0; i < a.header.epBitmaps.length; i++) {
            if (!sameVariant(a.header.epBitmaps[i], b.header.epBitmaps[i])) {
                return false;
            }
        }

        if (a.endpoints.length != b.endpoints.length) {
            return false;
        }

        for (int i = 0; i < a.endpoints.length; i++) {
            if (a.endpoints[i].address != b.endpoints[i].address) {
                return false;
            }
        }

        if (a.displayOrder.length != b.displayOrder.length) {
            return false;
        }

        for (int i = 0; i < a.displayOrder.length; i++) {
            if (a.displayOrder[i] != b.displayOrder[i]) {
                return false;
            }
        }

        return true;
    }

    public static boolean sameVariant(DeviceLabelEntry a, DeviceLabelEntry b) {
        return a.icon.equals(b.icon) && a.text.equals(b.text);
    }

    /**
     * Returns the first endpoint with this address, or null. An address of -1 matches an empty
     * slot.
     */
    public static EndpointEntry findByRemoteId(DeviceEntry a, int remoteId) {
        for (EndpointEntry entry : a.endpoints) {
            if (entry.address == remoteId) {
                return entry;
            }
        }
        return null;
    }

    public static EndpointEntry findByAssociation(DeviceEntry a, byte associationId) {
        for (EndpointEntry entry : a.endpoints) {
            if (entry.flags == associationId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Matches labels on iconType, which the build methods set to the slot's association id.
     */
    public static DeviceLabelEntry findTemplate(DeviceEntry a, byte iconType) {
        for (DeviceLabelEntry variant : a.header.epBitmaps) {
            if (variant.iconType == iconType) {
                return variant;
            }
        }
        return null;
    }

    /**
     * Drops empty slots and keeps their order. The header and display order arrays are shared with
     * the input, not copied.
     */
    public static DeviceEntry withActiveEntries(DeviceEntry a) {
        ArrayList<EndpointEntry> list = new ArrayList<EndpointEntry>();

        for (EndpointEntry entry : a.endpoints) {
            if (entry.address >= 0) {
                list.add(entry);
            }
        }
        return new DeviceEntry(a.serviceId, a.header, list.toArray(new EndpointEntry[list.size()]),
                a.displayOrder);
    }

    /**
     * Like copyWithDefaultSlots, but it reuses the input's endpoint objects, header and display
     * order, so a change made through either entry shows in both.
     */
    public static DeviceEntry withDefaultSlots(DeviceEntry a) {
        EndpointEntry[] newEndpoints = new EndpointEntry[64];
        for (int id = 20; id < 84; id++) {
            // For ids 20 to 83 the byte cast leaves the value unchanged, so this index equals
            // slotIndex(id).
            newEndpoints[(byte) id - 20] = newEmptySlot(id);
        }

        for (int index = 0; index < a.endpoints.length; index++) {
            EndpointEntry entry = a.endpoints[index];
            if (entry.address >= 0) {
                newEndpoints[slotIndex(entry.flags)] = entry;
            }
        }

        return new DeviceEntry(a.serviceId, a.header, newEndpoints, a.displayOrder);
    }

    /**
     * An empty slot has the given association id, priority -1, ports and mtu of 0xffff, and
     * address NO_NODE.
     */
    public static EndpointEntry newEmptySlot(int assocIdInt) {
        byte assocId = (byte) assocIdInt;
        return new EndpointEntry(assocId, EMPTY_SERVICE_CODE,
                (short) UNSET_PORT,
                (short) UNSET_PORT,
                (short) MTU_UNSET,
                NO_NODE);
    }

    /**
     * For a Zigbee device, the node id and second endpoint id become srcPort and priority; any
     * other device gets 0 and 1. The address is then set to the device's logical id, which
     * resolveCapabilities uses to look the endpoint up again before it picks ports. An id that
     * HubState does not know throws NullPointerException at getLogicalId.
     */
    public static void bindSlot(EndpointEntry endpoint, int remoteId) throws Exception {
        endpoint.address = remoteId;
        BaseDevice device = HubState.getEndpointById(remoteId);
        if (device instanceof ZigbeeDevice) {
            ZigbeeDevice peripheral = (ZigbeeDevice) device;
            endpoint.srcPort = peripheral.getNodeId();
            endpoint.priority = peripheral.getEndpointId2();
        } else {
            endpoint.srcPort = 0;
            endpoint.priority = 1;
        }
        endpoint.address = device.getLogicalId();
        resolveCapabilities(endpoint);
    }

    /**
     * Turns group index 0 to 8 into key 1 to 9; previousIndex reverses it.
     */
    public static byte byteOfIndex(int index) {
        return (byte) (index + 1);
    }

    public static int previousIndex(byte serviceId) {
        return serviceId - 1;
    }

    /**
     * Copies the slot id, priority, srcPort and address into a new entry, leaving the source
     * untouched, then re-derives dstPort and mtu from the endpoint's current clusters.
     */
    public static EndpointEntry clearedCopy(EndpointEntry source) throws Exception {
        return resolveCapabilities(
                new EndpointEntry(source.flags, source.priority, source.srcPort,
                        (short) 0xffff, (short) 0xffff, source.address));
    }

    /**
     * Changes its argument and returns it. Both fields are reset first so no stale value survives,
     * and the first matching cluster wins, in the order 513, 8, 6, 5. mtu is set only when an
     * endpoint with cluster 513 also has cluster 0xfc40. For example, an endpoint with clusters 6
     * and 8 gets dstPort 8 and mtu 0xffff.
     */
    public static EndpointEntry resolveCapabilities(EndpointEntry assoc) throws Exception {
        int type = assoc.address;
        BaseDevice endpoint = HubState.getEndpointById(type);
        if (endpoint == null) {
            // An address with no hub endpoint aborts with a plain Exception before the entry is
            // changed.
            throw new Exception();
        }

        assoc.mtu = (short) 0xffff;
        assoc.dstPort = (short) 0xffff;

        if (endpoint.hasCluster((short) (DST_PORT_BRIGHTNESS & 0x0000ffff))) {
            assoc.dstPort = (short) DST_PORT_BRIGHTNESS;
            if (endpoint.hasCluster((short) DST_PORT_WINDOW_COVER)) {
                assoc.mtu = (short) DST_PORT_WINDOW_COVER;
            }
        } else if (endpoint.hasCluster((short) DST_PORT_LEVEL)) {
            assoc.dstPort = (short) DST_PORT_LEVEL;
        } else if (endpoint.hasCluster((short) DST_PORT_ON_OFF)) {
            assoc.dstPort = (short) DST_PORT_ON_OFF;
        } else if (endpoint.hasCluster((short) DST_PORT_CURTAIN)) {
            assoc.dstPort = (short) DST_PORT_CURTAIN;
        }

        return assoc;
    }

    /**
     * Returns a new entry whose active slots are exactly the nodes in remote, reusing current's
     * slots and labels where it can. Throws RuntimeException once no free slot is left.
     */
    public static DeviceEntry buildConfigFor(DeviceEntry current,
                                                   HashSet<Integer> remote)
            throws Exception {

        DeviceEntry out = new DeviceEntry();
        out.serviceId = current.serviceId;
        out.endpoints = new EndpointEntry[NUMBER_OF_SLOTS];

        for (int assocId = ASSOCIATION_OFFSET; assocId < NUMBER_OF_SLOTS + ASSOCIATION_OFFSET;
             assocId++) {
            out.endpoints[slotIndex((byte) assocId)] = newEmptySlot(assocId);
        }

        // Nodes already mapped keep their slots.
        for (int remoteId : remote) {
            // All kept nodes are placed before any new node is bound, so a new node can never take
            // a slot that a kept node still needs.
            EndpointEntry existing = findByRemoteId(current, remoteId);
            if (existing != null) {
                out.endpoints[slotIndex(existing.flags)] = clearedCopy(existing);
            }
        }

        for (int remoteId : remote) {
            // HashSet order is unspecified, so the slot a new node gets can differ between runs;
            // it is always the lowest slot free at that moment.
            EndpointEntry existing = findByRemoteId(current, remoteId);
            if (existing == null) {
                // Newly added nodes need a new slot.
                int slot = 0;
                for (; slot < NUMBER_OF_SLOTS; slot++) {
                    if (out.endpoints[slot].address == NO_NODE) {
                        break;
                    }
                }
                if (slot >= NUMBER_OF_SLOTS) {
                    throw new RuntimeException("Remote max association reached!");
                }
                bindSlot(out.endpoints[slot], remoteId);
            }
        }

        // Refresh labels for the new config.
        ArrayList<DeviceLabelEntry> tmplList = new ArrayList<DeviceLabelEntry>();
        for (EndpointEntry association : out.endpoints) {
            if (association.address >= 0) {
                // When current has a label for this association id, its iconType and text stay, a
                // blank icon is filled from the hub, and positions reset to 0. Otherwise the icon
                // and name both come from the hub.
                DeviceLabelEntry template = findTemplate(current, association.flags);
                DeviceLabelEntry label;
                if ((template != null)) {
                    String icon = template.icon;
                    if ((icon == null) || (icon.length() == 0)) {
                        icon = HubState.getEntityIcon(HubState.getEndpointById(association.address));
                    }
                    label = new DeviceLabelEntry(template.iconType,
                            (short) 0, (short) 0, (short) 0,
                            icon, template.text);
                } else {
                    label = new DeviceLabelEntry(association.flags,
                            (short) 0, (short) 0, (short) 0,
                            HubState.getEntityIcon(HubState.getEndpointById(association.address)),
                            HubState.getEntityName(association.address));
                }
                tmplList.add(label);
            }
        }

        ArrayList<AddressTextEntry> vrntList = new ArrayList<AddressTextEntry>();
        // The data block array is left null and the text entry array is always empty.
        out.header = new PageSet(null, tmplList.toArray(new DeviceLabelEntry[tmplList.size()]),
                vrntList.toArray(new AddressTextEntry[vrntList.size()]));

        // Preserve the display order where possible.
        ArrayList<Byte> displayOrder = new ArrayList<Byte>();
        // First keeps current's order for ids whose slot still holds the same active node. For
        // example, with current order [22, 20], the node in 20 kept, 22 dropped and a new node in
        // 21, the result is [20, 21].
        for (byte associationId : current.displayOrder) {
            EndpointEntry old = findByAssociation(current, associationId);
            EndpointEntry cur = findByAssociation(out, associationId);

            if ((old != null) && (cur != null) && (old.address == cur.address) &&
                    (old.address >= 0)) {

                displayOrder.add(associationId);
            }
        }

        // Put the remaining nodes at the end.
        for (int i = 0; i < out.endpoints.length; i++) {
            // Appends, in slot order, each active slot whose node differs from current's entry for
            // the same association id.
            EndpointEntry entry = out.endpoints[i];
            if (entry.address >= 0) {
                EndpointEntry prevEntry = findByAssociation(current, indexToByte(i));
                if ((prevEntry == null) || (prevEntry.address != entry.address)) {
                    displayOrder.add(indexToByte(i));
                }
            }
        }
        out.displayOrder = new byte[displayOrder.size()];
        for (int i = 0; i < displayOrder.size(); i++) {
            out.displayOrder[i] = displayOrder.get(i);
        }

        return out;
    }

    /**
     * Builds a SlotTable from a request. The slots are built as in buildConfigFor, taken from
     * requestConfig.linkedDevices, alongside a map from key byte to attribute list. Keys 20 to 83
     * hold each linked device's attributes under its association id, and keys 1 to 9 hold the nine
     * group lists, so the two ranges never collide.
     */
    public static SlotTable buildConfigFromRequest(DeviceEntry config,
                                                   QWHAAdminLibreRemoteConfigActivity.RemoteConfig requestConfig)
            throws Exception {

        HashMap<Byte, ArrayList<AccessEntry>> entryAttrs = new HashMap<Byte, ArrayList<AccessEntry>>();

        DeviceEntry out = new DeviceEntry();
        out.serviceId = config.serviceId;
        out.endpoints =
                new EndpointEntry[64];
        for (int id = 20; id < 84; id++) {
            out.endpoints[slotIndex((byte) id)] = newEmptySlot(id);
        }

        for (QWHAAdminLibreRemoteConfigActivity.ButtonState button : requestConfig.linkedDevices) {
            EndpointEntry current = findByRemoteId(config, button.device.getLogicalId());
            if (current != null) {
                // An existing device keeps its association id, and its button attributes are
                // stored under that id.
                out.endpoints[slotIndex(current.flags)] = clearedCopy(current);
                entryAttrs.put(current.flags, button.attributes);
            }
        }

        // Add only new remotes.
        for (QWHAAdminLibreRemoteConfigActivity.ButtonState button : requestConfig.linkedDevices) {
            EndpointEntry current = findByRemoteId(config, button.device.getLogicalId());
            if (current == null) {
                int index = 0;
                for (; index < NUMBER_OF_SLOTS; index++) {
                    if (out.endpoints[index].address == NO_NODE) {
                        break;
                    }
                }
                if (index >= NUMBER_OF_SLOTS) {
                    throw new RuntimeException("Remote max association reached!");
                }
                EndpointEntry next = out.endpoints[index];
                bindSlot(next, button.device.getLogicalId());
                // next.flags is the free slot's association id, set by newEmptySlot.
                entryAttrs.put(next.flags, button.attributes);
            }
        }

        // Refresh labels for new config.
        ArrayList<DeviceLabelEntry> labels = new ArrayList<DeviceLabelEntry>();
        for (EndpointEntry current : out.endpoints) {
            if (current.address >= 0) {
                // Each active slot's address is a linked device's logical id, and that id is what
                // the button lookup is given. The label takes its iconType from the slot id and
                // its icon and text from the button's name and label.
                QWHAAdminLibreRemoteConfigActivity.ButtonState button = requestConfig.findLinkedDeviceById(current.address);
                DeviceLabelEntry label;
                label = new DeviceLabelEntry(current.flags,
                        (short) 0, (short) 0, (short) 0,
                        button.name, button.label);

                labels.add(label);
            }
        }

        ArrayList<AddressTextEntry> bitmaps = new ArrayList<AddressTextEntry>();
        out.header = new PageSet(null, labels.toArray(new DeviceLabelEntry[labels.size()]),
                bitmaps.toArray(new AddressTextEntry[bitmaps.size()]));

        // Save group config; group attributes are keyed by group number starting at 1.
        for (int group = 0; group < 9; group++) {
            // ep is the association id of the slot that holds the group's device, or 0xff when the
            // group has none. The lookup searches only out, so that device must be among the
            // linked devices, and requestConfig.slots needs at least nine entries.
            int ep = (requestConfig.slots[group].device != null) ?
                    findByRemoteId(out, requestConfig.slots[group].device.device.getLogicalId()).flags & 0xff : 0xff;
            ArrayList<AccessEntry> attributes = requestConfig.slots[group].attributes;
            // mergeAttribute is given the request's own list object, and that list is stored under
            // keys 1 to 9 through byteOfIndex.
            AttributeUtils.mergeAttribute(attributes,
                    AttributeUtils.newIntAttribute((short) -1023, (short) 0, ep));
            entryAttrs.put(byteOfIndex(group), attributes);
        }

        // Save display order.
        out.displayOrder = new byte[requestConfig.linkedDevices.size()];
        // The display order follows linkedDevices order, with one association id per device.
        for (int index = 0; index < requestConfig.linkedDevices.size(); index++) {
            EndpointEntry current = findByRemoteId(out, requestConfig.linkedDevices.get(index).device.getLogicalId());
            out.displayOrder[index] = current.flags;
        }

        return new SlotTable(out, entryAttrs);
    }
}
