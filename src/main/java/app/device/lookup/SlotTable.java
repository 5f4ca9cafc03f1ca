/*
 * Builds and keeps, for one DeviceEntry, a map from slot key to attribute list, and reconciles it
 * with the endpoint attributes held in HubState. The main constructor rewrites the entry's display
 * order and fills slots from live endpoints or default mode commands. It then clears slot
 * assignments that no longer match the desired entry and places unassigned display-order flags
 * into free slots. isInconsistent checks the result against HubState, clone copies it, and
 * rebuildFiles turns the entry's labels into data pages.
 */
package app.device.lookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.attribute.editor.ClusterRegistry;
import app.device.AttributeUtils;
import app.device.ZigbeeDevice;
import app.hvac.RemoteMapper;
import app.hvac.ThermostatCommands;
import app.icon.DeviceIconRenderer;
import app.protocol.AccessEntry;
import app.protocol.DataBlock;
import app.protocol.DeviceEntry;
import app.protocol.DeviceLabelEntry;
import app.protocol.EndpointEntry;

// Slot attributes: (-1024, 0) record index, (-1024, 1) record origin, (-1023, 0) assigned flag (0xFF = none).
public class SlotTable {
    /**
     * Keyed by slot byte; each list holds that slot's attributes, including the three slot
     * attributes listed above.
     */
    private HashMap<Byte, ArrayList<AccessEntry>> slots;
    public DeviceEntry entry;
    /**
     * Called only by clone, which fills the new map itself.
     */
    private SlotTable() { slots = new HashMap<Byte, ArrayList<AccessEntry>>(); }
    /**
     * Keeps the caller's map itself, so later putSlot calls write into that same map.
     */
    public SlotTable(DeviceEntry t, HashMap<Byte, ArrayList<AccessEntry>> slots) {
        entry = t;
        this.slots = slots;
    }
    /**
     * Looks through slot indices 0 to 8 for a slot whose assigned flag equals flag, skipping
     * missing slots. An unreadable flag leaves mode at -1, so a query for -1 (0xFF, unassigned)
     * also matches such slots.
     */
    private boolean isListed(byte flag) {
        for (int i = 0; i < 9; i++) {
            ArrayList<AccessEntry> arrayList = getSlot(RemoteMapper.byteOfIndex(i));
            if (arrayList == null) continue;
            byte mode = -1;
            try {
                mode = (byte)AttributeUtils.getInt(AttributeUtils.findAttribute(arrayList,
                        (short)-1023, (short)0));
            } catch (Exception e) {}
            if (mode == flag) return true;
        }
        return false;
    }
    /**
     * Mutates t, because it replaces t.displayOrder. Only endpoints that are non-null with address
     * >= 0 count. Each one first gets the readable attributes of its HubState endpoint if they
     * satisfy its dstPort cluster, and otherwise gets default mode commands.
     */
    public SlotTable(DeviceEntry t, DeviceEntry desired) {
        slots = new HashMap<Byte, ArrayList<AccessEntry>>();
        entry = t;
        int count = 0;
        for (EndpointEntry ep : entry.endpoints)
            if (ep != null && ep.address >= 0) {
                count++;
                ZigbeeDevice device = HubState.getZigbeeEndpoint(t.serviceId, ep.flags);
                if (device != null && ClusterRegistry.hasRequiredAttributes(device.getAttributes(), ep.dstPort))
                    putSlot(ep.flags, ClusterRegistry.getReadableAttributes(device));
                else
                    putSlot(ep.flags, ThermostatCommands.appendModeCommands(ep.dstPort, new ArrayList<AccessEntry>()));
            }
        // The new order keeps the old flags that still resolve first, then appends the remaining
        // endpoint flags. Example: endpoints with flags 3, 5 and 7 and an old order of [5, 9],
        // where 9 has no association, give [5, 3, 7].
        byte[] newDisplayOrder = new byte[count];
        int idx = 0;

        HashSet<Byte> checkedFlags = new HashSet<Byte>();
        for (byte flag : entry.displayOrder) {
            EndpointEntry ro = RemoteMapper.findByAssociation(t, flag);
            if (ro == null) continue;
            checkedFlags.add(flag);
            newDisplayOrder[idx] = flag;
            idx++;
        }
        for (EndpointEntry ep : entry.endpoints)
            if (ep == null || ep.address < 0 || checkedFlags.contains(ep.flags)) continue;
            else {
                newDisplayOrder[idx] = ep.flags;
                checkedFlags.add(ep.flags);
                idx++;
            }

        entry.displayOrder = newDisplayOrder;

        // This pass goes over physical indices 0 to 8. It replaces each slot that has a live
        // endpoint with that endpoint's readable attributes, overwriting any first-pass list under
        // the same key.
        for (int i = 0; i < 9; i++) {
            ZigbeeDevice zigbeeEndpoint = HubState.getZigbeeEndpoint(t.serviceId, RemoteMapper.byteOfIndex(i));
            if (zigbeeEndpoint == null) continue;
            AccessEntry recordIndex = zigbeeEndpoint.findAttribute((short)-1024, (short)0);
            ArrayList<AccessEntry> dest = ClusterRegistry.getReadableAttributes(zigbeeEndpoint);
            putSlot(RemoteMapper.byteOfIndex(i), dest);
            // A record index of 0xFF, or one that cannot be read, leaves the slot as copied.
            try { if (AttributeUtils.getInt(recordIndex) == 0xFF) continue; } catch (Exception e) { continue; }
            byte flag = -1;
            try {
                flag = (byte)AttributeUtils.getInt(AttributeUtils.findAttribute(dest,
                        (short)-1023, (short)0));
            } catch (Exception e) {}
            // An assigned flag stored as 0xFF casts to byte -1, so unassigned slots stop here.
            if (flag == -1) continue;
            EndpointEntry ro = RemoteMapper.findByAssociation(t, flag);
            EndpointEntry dro = RemoteMapper.findByAssociation(desired, flag);
            // The assignment is cleared when either entry lacks the flag or the two entries give
            // it different addresses. Otherwise setup is regenerated only when the slot's record
            // origin differs from dstPort.
            if (ro == null || dro == null || (dro.address != ro.address)) AttributeUtils.mergeAttribute(dest,
                    AttributeUtils.newIntAttribute((short)-1023, (short)0, 0xFF));
            else {
                try {
                    int inProfile = AttributeUtils.getInt(AttributeUtils.findAttribute(dest,
                            (short)-1024, (short)1));
                    if (inProfile != ro.dstPort) rotateRecord(dest, ro.dstPort);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
        // Each display-order flag that no slot holds is placed by findSlot, using the mode code of
        // the endpoint at ro.address. Once findSlot returns -1 the loop breaks, and all later
        // flags stay unplaced.
        for (byte flag : entry.displayOrder)
            if (!isListed(flag)) {
                EndpointEntry ro = RemoteMapper.findByAssociation(t, flag);
                int slot = findSlot(ThermostatCommands.resolveModeCode(HubState.getEndpointById(ro.address)));
                if (slot < 0) break;
                ArrayList<AccessEntry> dest = getSlot(RemoteMapper.byteOfIndex(slot));
                if (dest == null) dest = new ArrayList<AccessEntry>();
                try { rotateRecord(dest, ro.dstPort); } catch (Exception e) { e.printStackTrace(); }
                // flag & 0xff stores the flag unsigned, so byte -2 is stored as 254. It is written
                // even when rotateRecord threw.
                AttributeUtils.mergeAttribute(dest, AttributeUtils.newIntAttribute((short)-1023, (short)0, (flag & 0xff)));
                putSlot(RemoteMapper.byteOfIndex(slot), dest);
            }
    }
    /**
     * Copies size bytes without checking lengths, so a src or dest that is too short throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void copyBytes(byte[] dest, byte[] src, int start, int offset, int size) {
        for (int i = 0; i < size; ++i) dest[start++] = src[offset++];
    }
    /**
     * A slot is free when it has a record index other than 0xff and its assigned flag is absent or
     * reads -1. Returns the first free slot whose index equals code, else the first free slot,
     * else -1. Example: free slots 2 and 5 with indexes 4 and 7 give 5 for code 7 and 2 for code
     * 9.
     */
    private int findSlot(int code) {
        int firstIdx = -1;
        for (int i = 0; i < 9; i++) {
            ArrayList<AccessEntry> dest = getSlot(RemoteMapper.byteOfIndex(i));
            AccessEntry codeAttr = AttributeUtils.findAttribute(dest, (short)-1024, (short)0),
                          flagAttr = AttributeUtils.findAttribute(dest, (short)-1023, (short)0);
            if (codeAttr == null) continue;
            try {
                int inCode = AttributeUtils.getInt(codeAttr);
                if (inCode == 0xff || (flagAttr != null && (byte)AttributeUtils.getInt(flagAttr) != -1)) continue;
                if (firstIdx < 0) firstIdx = i;
                if (code == inCode) return i;
            } catch (Exception e) {}
        }
        return firstIdx;
    }
    public static void setRecordIndex(ArrayList<AccessEntry> dest, int recordIdx) throws Exception {
        // The origin is read before the index is overwritten, so if that read throws, nothing is
        // written. rotateRecord then rebuilds setup from the old origin and the new index, and the
        // assignment is cleared last.
        short rOrigin = (short)AttributeUtils.getInt(AttributeUtils.findAttribute(dest, (short)-1024, (short)1));
        AttributeUtils.mergeAttribute(dest, AttributeUtils.newIntAttribute((short)-1024, (short)0, recordIdx));
        rotateRecord(dest, rOrigin);
        AttributeUtils.mergeAttribute(dest, AttributeUtils.newIntAttribute((short)-1023, (short)0, 0xFF));
    }
    public static void rotateRecord(ArrayList<AccessEntry> dest, short recordIdx) throws Exception {
        // Appends setup commands built from recordIdx and the slot's current record index (-1024,
        // 0); any exception from reading that index reaches the caller.
        ThermostatCommands.appendSetupCommands(dest, recordIdx, AttributeUtils.getInt(AttributeUtils.findAttribute(
                dest, (short)-1024, (short)0)));
    }
    public boolean isInconsistent() {
        // Returns true if a slot key has no HubState endpoint, or if any slot attribute is missing
        // there or fails attributesEqual. Extra endpoint attributes are ignored, and an empty map
        // gives false.
        for (Map.Entry<Byte, ArrayList<AccessEntry>> ent : slots.entrySet()) {
            ZigbeeDevice ep = HubState.getZigbeeEndpoint(entry.serviceId, ent.getKey());
            if (ep == null) return true;
            for (AccessEntry myA : ent.getValue()) {
                AccessEntry theirA = ep.findAttribute(myA.id, myA.flags);
                if (theirA == null) return true;
                if (!AttributeUtils.attributesEqual(myA, theirA)) return true;
            }
        }
        return false;
    }
    @Override
    public SlotTable clone() {
        // Builds a new map of fresh lists filled with copyAttribute results, and takes the entry
        // from copyWithDefaultSlots; super.clone is not used.
        SlotTable slotTable = new SlotTable();
        slotTable.entry = RemoteMapper.copyWithDefaultSlots(entry);
        for (Map.Entry<Byte, ArrayList<AccessEntry>> slot : slots.entrySet()) {
            ArrayList<AccessEntry> zep = new ArrayList<AccessEntry>();
            for (AccessEntry attr : slot.getValue()) zep.add(AttributeUtils.copyAttribute(attr));
            slotTable.putSlot(slot.getKey(), zep);
        }
        return slotTable;
    }
    public void collectNames(HashSet<String> names) {
        // Adds each label's icon name to names; repeated names collapse in the set.
        for (DeviceLabelEntry label : entry.header.epBitmaps)
            names.add(label.icon);
    }
    public void rebuildFiles() {
        // Replaces entry.header.pages with one block per label and records the block index and
        // text lengths back in the label. Text is capped at 1228 and 2763 bytes and cut down to
        // whole 2-byte and 3-byte units. Example: text bitmaps of 101 and 100 bytes give a
        // 305-byte block. yPos 50 copies 100 bytes at offset 104, zPos 33 copies 99 bytes at 204,
        // and bytes 303 and 304 stay zero.
        ArrayList<DataBlock> blocks = new ArrayList<DataBlock>();
        short idx = 0;
        for (DeviceLabelEntry label : entry.header.epBitmaps) {
            byte[] iconBytes16 = DeviceIconRenderer.getIcon16Bytes(label.icon);
            byte[] iconBytes24 = DeviceIconRenderer.getIcon24BWBytes(label.icon);
            byte[] textBytes16 = DeviceIconRenderer.textToBits(label.text, 16);
            byte[] textBytes24 = DeviceIconRenderer.textToBits(label.text, 24);
            // 32 bytes 16px icon + 72 bytes 24px icon, followed by both text bitmaps
            int totalLength = Math.min(1228, textBytes16.length) + 104 + Math.min(2763, textBytes24.length);
            DataBlock db = new DataBlock(idx, new byte[totalLength]);
            // The icon arrays need at least 32 and 72 bytes, or copyBytes throws.
            copyBytes(db.data, iconBytes16, 0, 0, 32);
            copyBytes(db.data, iconBytes24, 32, 0, 72);
            label.xPos = idx;
            label.yPos = (short)(Math.min(1228, textBytes16.length) / 2);
            copyBytes(db.data, textBytes16, 104, 0, label.yPos * 2);
            int cursor = 104 + label.yPos * 2;
            label.zPos = (short)(Math.min(2763, textBytes24.length) / 3);
            copyBytes(db.data, textBytes24, cursor, 0, label.zPos * 3);
            blocks.add(db);
            idx++;
        }
        entry.header.pages = blocks.toArray(new DataBlock[blocks.size()]);
    }

    public ArrayList<AccessEntry> getSlot(byte flag) { return slots.get(flag); }
    public HashMap<Byte, ArrayList<AccessEntry>> getSlots() { return slots; }
    /**
     * Returns the assigned flag of the slot at index idx, or -1 if the slot or flag is missing or
     * unreadable; a stored 0xFF also reads as -1.
     */
    public byte getSlotOf(int idx) {
        byte toRet = -1;
        try { toRet = (byte)AttributeUtils.getInt(AttributeUtils.findAttribute(
                getSlot(RemoteMapper.byteOfIndex(idx)), (short)-1023, (short)0)); } catch (Exception e) {}
        return toRet;
    }
    /**
     * Replaces any list already stored under flag.
     */
    public void putSlot(byte flag, ArrayList<AccessEntry> slot) { slots.put(flag, slot); }
}
