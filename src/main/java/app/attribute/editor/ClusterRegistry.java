/*
 * Maps cluster ids to name resources and (cluster, attribute) pairs to a display name and editor,
 * plus membership sets that decide which attributes are read, written, required or disabled. A
 * static initializer fills these tables once at class load, and addThermostatAttributes repeats
 * one block of seven attributes for three clusters. collectAttributeReports and
 * getReadableAttributes filter a device's attribute entries through isReadableAttribute and
 * isWritableAttribute, copy them, and pair defined ones with editors. hasRequiredAttributes checks
 * a list against knownAttributes, and flagLightLinkAttributes marks items disabled. Every lookup
 * rebuilds an AttributeKey from two shorts, so callers must pass ids cast the same way as here.
 */
package app.attribute.editor;

import com.quavafen.hub.R;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.protocol.AccessEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ClusterRegistry {

    /**
     * Display name resource per cluster id; getClusterNameRes returns null for any cluster not put
     * here.
     */
    static HashMap <Short, Integer> clusterNames = new HashMap<>();

    /**
     * Name and editor per attribute; a key can sit in the sets below without an entry here, as
     * 0xFC00/0x0003 does, and then it gets no editor value.
     */
    static HashMap <AttributeKey, AttributeEntry> attributeDefs = new HashMap<>();

    /**
     * Besides marking keys readable, this set is exactly what hasRequiredAttributes checks; keys
     * may also be in writableAttributes, as the Basic and OTA ones are.
     */
    static HashSet<AttributeKey> knownAttributes = new HashSet<>();     // readable attributes
    /**
     * Keys only in this set, such as every thermostat attribute, are reported by
     * collectAttributeReports only when allAttrs is true.
     */
    static HashSet<AttributeKey> writableAttributes = new HashSet<>();  // writable attributes
    /**
     * Keys here count as both readable and writable in the two is...Attribute checks; only
     * 0xFC01/0x0000 is added.
     */
    static HashSet<AttributeKey> readOnlyAttributes = new HashSet<>();
    /**
     * Keys whose items flagLightLinkAttributes disables for load devices; only Basic 0x0012 is
     * added.
     */
    static HashSet<AttributeKey> lightLinkAttributes = new HashSet<>();


    static {


        // The field initializers above run before this static block, so the map and sets already
        // exist here. The (short) casts matter for ids above 0x7FFF: 0xFC00 becomes a negative
        // short, and lookups match only because callers hold the same short value.
        clusterNames.put((short)0x0000, R.string.CLUSTER_GEN_BASIC); // Basic
        clusterNames.put((short)0x0019, R.string.CLUSTER_OTA);
        clusterNames.put((short)0x0006, R.string.CLUSTER_GEN_ON_OFF); // OnOff
        clusterNames.put((short)0x0008, R.string.CLUSTER_LEVEL_CONTROL); // Level
        clusterNames.put((short)0x0201, R.string.CLUSTER_THERMOSTAT); // HVAC
        clusterNames.put((short)0xFC00, R.string.CLUSTER_QWHA_SWITCH_CONFIG);
        clusterNames.put((short)0xFC01, R.string.CLUSTER_QWHA_SWITCH_LINKABLE);
        clusterNames.put((short)0xFC06, R.string.CLUSTER_QWHA_ON_OFF_CONFIG);
        clusterNames.put((short)0xFC02, R.string.CLUSTER_QWHA_LEVEL_CONFIG);
        clusterNames.put((short)0xFC03, R.string.CLUSTER_QWHA_LEVEL_DISPLAY);
        clusterNames.put((short)0xFC04, R.string.CLUSTER_QWHA_BACKLIGHT_LEVEL);
        clusterNames.put((short)0xFC05, R.string.CLUSTER_QWHA_BACKLIGHT_CONFIG);
        clusterNames.put((short)0x0005, R.string.CLUSTER_GEN_SCENES);
        clusterNames.put((short)0x0012, R.string.CLUSTER_GEN_MULTISTATE_INPUT_BASIC);
        clusterNames.put((short)0x0013, R.string.CLUSTER_GEN_MULTISTATE_OUTPUT_BASIC);
        clusterNames.put((short)0x0014, R.string.CLUSTER_GEN_MULTISTATE_VALUE_BASIC);
        clusterNames.put((short)0x0300, R.string.CLUSTER_LIGHTING_COLOR_CONTROL); // Color

        clusterNames.put((short)0xFC40, R.string.CLUSTER_QWHA_LIBRE_THERMOSTAT);
        clusterNames.put((short)0xFC41, R.string.CLUSTER_QWHA_LIBRE_THERMOSTAT_HEAT);
        clusterNames.put((short)0xFC42, R.string.CLUSTER_QWHA_LIBRE_THERMOSTAT_COOL);
        clusterNames.put((short)0xFC43, R.string.CLUSTER_QWHA_LIBRE_THERMOSTAT_AUX);

        // Cluster id -1 has its own entry, so getClusterNameRes(-1) returns CLUSTER_NA rather than
        // null.
        clusterNames.put((short)-1, R.string.CLUSTER_NA);

        // Reused for each registration; every put or add stores a freshly built AttributeKey, so
        // reassigning these locals does not change stored keys.
        AttributeKey key;
        AttributeEntry entry;

        // QWHA06SW attributes

        // Basic Attributes
        key = new AttributeKey((short)0x0000, (short)0x0003);
        // Each block builds a key, stores its name and editor, then adds the key to the sets that
        // decide how it is read or written; this one is both readable and writable.
        entry = new AttributeEntry(R.string.ATTRID_BASIC_HW_VERSION, new AttributeEditor.NumericEditor(false, 0,Integer.MAX_VALUE, 1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        key = new AttributeKey((short)0x0000, (short)0x0012);
        entry = new AttributeEntry(R.string.ATTRID_BASIC_DEVICE_ENABLED, new AttributeEditor.SwitchEditor(true));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);
        // light link siblings
        lightLinkAttributes.add(key);

        //  OTA Attributes
        key = new AttributeKey((short)0x0019, (short)0x0002);
        entry = new AttributeEntry(R.string.ATTRID_CURRENT_FILE_VERSION, new AttributeEditor.RawValueEditor());
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        key = new AttributeKey((short)0x0019, (short)0x0008);
        entry = new AttributeEntry(R.string.ATTRID_IMAGE_TYPE_ID, new AttributeEditor.OtaImageEditor());
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        // QWHAOnOff Attributes
        key = new AttributeKey((short)0xFC06, (short)0x0000);
        entry = new AttributeEntry(R.string.ATTRIB_ON_OFF_CONFIG_DEFAULT_ON_TIME, new AttributeEditor.RangeEditor(false, 0,0xFFFE, 1, 600, 0.1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC06, (short)0x0001);
        entry = new AttributeEntry(R.string.ATTRIB_ON_OFF_CONFIG_DEFAULT_OFF_WAIT_TIME, new AttributeEditor.RangeEditor(false, 0,0xFFFE, 1, 0, 0.1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC06, (short)0x0002);
        entry = new AttributeEntry(R.string.ATTRIB_ON_OFF_CONFIG_INTERVAL, new AttributeEditor.RangeEditor(false, false, 0,0xFFFE, 1, 600, 0.1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        // Level attributes
        key = new AttributeKey((short)0x0008, (short)0x0011);
        // Level control attributes go only into knownAttributes, so they are readable and
        // required, but isWritableAttribute returns false for them.
        entry = new AttributeEntry(R.string.ATTRIB_LEVEL_ON_LEVEL, new AttributeEditor.RangeEditor(true, 1,255, 1, 254, 1.0));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        key = new AttributeKey((short)0x0008, (short)0x0012);
        entry = new AttributeEntry(R.string.ATTRIB_LEVEL_ON_TRANSITION_TIME, new AttributeEditor.RangeEditor(false, 0,65535, 1, 20, 0.1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);


        key = new AttributeKey((short)0x0008, (short)0x0013);
        entry = new AttributeEntry(R.string.ATTRIB_LEVEL_OFF_TRANSITION_TIME, new AttributeEditor.RangeEditor(false, 0,65535, 1, 20, 0.1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        key = new AttributeKey((short)0x0008, (short)0x0014);
        entry = new AttributeEntry(R.string.ATTRIB_LEVEL_DEFAULT_MOVE_RATE, new AttributeEditor.RangeEditor(false, 0,65535, 1, 50, 1.0));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        // QWHA06SW attributes
        key = new AttributeKey((short)0xFC00, (short)0x0000);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_SWITCH_TYPE, new AttributeEditor.SwitchTypeEditor());
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        // Only in readOnlyAttributes, so both checks return true for it, yet hasRequiredAttributes
        // never demands it because it is absent from knownAttributes.
        key = new AttributeKey((short)0xFC01, (short)0x0000);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_SWITCH_LINKED_TO, new AttributeEditor.NumericEditor(false,0,255,1));
        attributeDefs.put(key, entry);
        readOnlyAttributes.add(key);

        key = new AttributeKey((short)0xFC00, (short)0x0001);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_SWITCH_CAPABILITY, new AttributeEditor.ErrorCodeEditor());
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        // Re-adding 0xFC00/0x0000 leaves the set unchanged; 0x0003 and 0x0004 are registered
        // without definitions, so they are required and reported but collectAttributeReports gives
        // them no editor value.
        key = new AttributeKey((short)0xFC00, (short)0x0000);
        knownAttributes.add(key);

        key = new AttributeKey((short)0xFC00, (short)0x0003);
        knownAttributes.add(key);

        key = new AttributeKey((short)0xFC00, (short)0x0004);
        knownAttributes.add(key);

        // QWHA09SW attributes
        key = new AttributeKey((short)0xFC00, (short)0x0002);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_SWITCH_PRESS_DELAY, new AttributeEditor.NumericEditor(false, 1, 50, 1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        key = new AttributeKey((short)0xFC00, (short)0x0005);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_SWITCH_LOAD_DEVICE, new AttributeEditor.DeviceEditor());
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        // QWHA09RD attributes
        key = new AttributeKey((short)0xFC02, (short)0x0000);
        // These level config attributes are writable only: hasRequiredAttributes ignores them and
        // they are reported only when allAttrs is true.
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_LEVEL_MAX, new AttributeEditor.NumericEditor(false, 1, 255, 1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC02, (short)0x0001);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_LEVEL_MIN, new AttributeEditor.NumericEditor(false, 0, 254, 1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC02, (short)0x0002);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_LEVEL_STEP_ONLY, new AttributeEditor.SwitchEditor(false));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC02, (short)0x0003);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_LEVEL_STEP_SINGLE, new AttributeEditor.NumericEditor(false, 1,255, 1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC02, (short)0x0004);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_LEVEL_STEP_REPEAT, new AttributeEditor.NumericEditor(false, 1,255, 1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC02, (short)0x0005);
        entry = new AttributeEntry(R.string.ATTRIB_QWHA_LEVEL_STEP_INTERVAL, new AttributeEditor.NumericEditor(false, 1,255, 1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        // 0FC04

        key = new AttributeKey((short)0xFC04, (short)0x0000);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_BACKLIGHT_LEVEL, new AttributeEditor.RangeEditor(true, 0,100, 1, 80, 1.0));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC05, (short)0x0001);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_BACKLIGHT_ON_PATTERN, new AttributeEditor.NumericEditor(false,0,15,1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);
        writableAttributes.add(key);

        // The off pattern is readable only, unlike the on pattern above, which is also writable.
        key = new AttributeKey((short)0xFC05, (short)0x0002);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_BACKLIGHT_OFF_PATTERN, new AttributeEditor.NumericEditor(false,0,15,1));
        attributeDefs.put(key, entry);
        knownAttributes.add(key);

        // HVAC THERMOSTAT attributes
        key = new AttributeKey((short)0x0201, (short)0x0010);
        // Standard thermostat attributes are writable only, so they are neither required nor
        // reported unless allAttrs is true.
        entry = new AttributeEntry(R.string.ATTRID_HVAC_THERMOSTAT_LOCAL_TEMP_CALIBRATION, new AttributeEditor.RangeEditor(false, -100, 100, 1,0,0.1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey((short)0x0201, (short)0x8001);
        entry = new AttributeEntry(R.string.ATTRID_HVAC_THERMOSTAT_LOCAL_HUMIDITY_CALIBRATION, new AttributeEditor.RangeEditor(false, -10, 10, 1,0,1.0));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

       key = new AttributeKey((short)0x0201, (short)0x0019);
       entry = new AttributeEntry(R.string.ATTRID_HVAC_THERMOSTAT_MIN_SETPOINT_DEAD_BAND, new AttributeEditor.RangeEditor(false, 10, 25, 1,15,0.1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        // Libre Thermostat attributes
        key = new AttributeKey((short)0xFC40, (short)0x0000);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_COOL_HVAC_UNIT_ID, new AttributeEditor.HvacTypeEditor());
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey((short)0xFC40, (short)0x0001);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_HEAT_HVAC_UNIT_ID, new AttributeEditor.HvacTypeEditor());
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        // Each call registers the same seven attributes, 0x0010 through 0x0016, under one of the
        // three sub-clusters, 21 keys in all.
        addThermostatAttributes((short)0xFC41);
        addThermostatAttributes((short)0xFC42);
        addThermostatAttributes((short)0xFC43);

    }

    /**
     * Value type of attributeDefs; collectAttributeReports copies both fields into an AttributeDef
     * together with the two ids.
     */
    public static final class AttributeEntry {
        public int nameResId;
        public AttributeEditor typeInfo;

        public AttributeEntry(int id, AttributeEditor typeInfo) {
            this.nameResId = id;
            this.typeInfo = typeInfo;
        }
    }

    /**
     * Puts seven attributes for the given cluster into attributeDefs and writableAttributes only,
     * so none of them is required or readable by itself; it relies on the static sets already
     * existing, which holds when called from the static block.
     */
    private static void addThermostatAttributes(short cluster) {
        AttributeKey key;
        AttributeEntry entry;

        key = new AttributeKey(cluster, (short)0x0010);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_MIN_OFF_TIME, new AttributeEditor.RangeEditor(false, 0, 60, 1, 1,1.0));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey(cluster, (short)0x0011);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_MIN_ON_TIME, new AttributeEditor.RangeEditor(false, 0, 60, 1, 1,1.0));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey(cluster, (short)0x0012);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_MAINTENANCE_BAND, new AttributeEditor.RangeEditor(false, 3, 30, 1, 5,0.1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);


        key = new AttributeKey(cluster, (short)0x0013);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_DISSIPATION_TIME, new AttributeEditor.RangeEditor(false, 0, 900, 1, 30,1.0));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);


        key = new AttributeKey(cluster, (short)0x0014);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_STAGE1_TEMP_DELTA, new AttributeEditor.RangeEditor(false, 0, 100, 1, 10,0.1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);

        key = new AttributeKey(cluster, (short)0x0015);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_STAGE1_MAX_RUNTIME, new AttributeEditor.RangeEditor(false, 10, 120, 1, 10,1.0));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);


        key = new AttributeKey(cluster, (short)0x0016);
        entry = new AttributeEntry(R.string.ATTRID_QWHA_THERMOSTAT_STAGE2_TEMP_DELTA, new AttributeEditor.RangeEditor(false, 0, 1000, 1, 30,0.1));
        attributeDefs.put(key, entry);
        writableAttributes.add(key);
    }

    /**
     * Value key of cluster and attribute id; equals and hashCode let a key built at lookup time
     * match a stored key with the same ids in the map and sets.
     */
    private static final class AttributeKey {
        short clusterId;
        short attributeId;

        public AttributeKey(short clusterId, short attributeId) {
            this.clusterId = clusterId;
            this.attributeId = attributeId;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality depends on the two ids alone, never on object identity; the map and sets
            // here only ever hold AttributeKey objects.
            AttributeKey that = (AttributeKey)obj;
            return that.clusterId == clusterId &&
                   that.attributeId == attributeId;
        }

        @Override
        public int hashCode() {
            // Shorts are sign-extended to int before the XOR; for example 0x0008 ^ 0x0011 =
            // 0x0019, which (0x0019, 0x0000) also yields, and such collisions are resolved by
            // equals.
            return clusterId ^ attributeId;
        }
    }

    /**
     * Uses e.id and e.flags as cluster and attribute id. A copy goes to getReports when readable,
     * or when writable and allAttrs is true. If the pair has a definition, that same copy is
     * wrapped with an AttributeDef and appended to clusterValues under e.id, creating the list on
     * first use; the last argument is true for entries left out of getReports. Example:
     * 0xFC02/0x0000 with allAttrs false is not reported but still gets a value flagged true.
     */
    public static void collectAttributeReports(ArrayList<AccessEntry> clusterAttrs, boolean allAttrs, HashMap<Short, ArrayList<AttributeEditor.AttributeValue>> clusterValues, ArrayList<AccessEntry> getReports) {

        for (AccessEntry e : clusterAttrs) {
            // One copy is shared by the report list and the value, so both refer to the same
            // object.
            AccessEntry copy = AttributeUtils.copyAttribute(e);
            boolean readable = isReadableAttribute(e.id, e.flags)
                    || (isWritableAttribute(e.id, e.flags) && allAttrs);
            if (readable) {
                getReports.add(copy);
            }

            // Entries without a definition, such as 0xFC00/0x0003, may still be reported but add
            // nothing to clusterValues.
            AttributeEntry attrEntry = ClusterRegistry.getAttributeDef(e.id, e.flags);
            if (attrEntry != null) {
                ArrayList<AttributeEditor.AttributeValue> values = clusterValues.get(e.id);
                if (values == null) {
                    values = new ArrayList<>();
                    clusterValues.put(e.id, values);
                }
                values.add(new AttributeEditor.AttributeValue(copy, new AttributeDef(e.id, e.flags, attrEntry.nameResId, attrEntry.typeInfo), !readable));
            }
        }
    }

    /**
     * Returns copies of only the device's known or read-only attributes, ignoring writable-only
     * ones; a null device yields an empty list, not null.
     */
    public static ArrayList<AccessEntry> getReadableAttributes(BaseDevice device) {
        ArrayList<AccessEntry> getReports = new ArrayList<>();
        if (device != null) {
            for(AccessEntry e : device.getAttributes()) {
                if (isReadableAttribute(e.id, e.flags)) {
                    getReports.add(AttributeUtils.copyAttribute(e));
                }
            }
        }
        return getReports;
    }


    // Check all required attributes for cluster begin present
    public static boolean hasRequiredAttributes(ArrayList<AccessEntry> clusterAttrs , short clusterId) {
        // Only keys of the given cluster in knownAttributes are required: a cluster with none
        // there, such as 0xFC02, always passes, while 0xFC00 needs all six ids 0x0000 to 0x0005
        // present, so an empty list fails it.
        for (AttributeKey key : knownAttributes) {
            if (key.clusterId == clusterId) {
                if (AttributeUtils.findAttribute(clusterAttrs, clusterId, key.attributeId) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when the id has no entry, so a caller that unboxes the result must check it
     * first.
     */
    public static Integer getClusterNameRes(short id) {
        return clusterNames.get(id);
    }

    /**
     * Returns null for pairs never put into attributeDefs, including keys that appear only in the
     * sets.
     */
    public static AttributeEntry getAttributeDef(short clusterId, short attrId) {
        return attributeDefs.get(new AttributeKey(clusterId, attrId));
    }

    /**
     * Read-only keys also count here, so 0xFC01/0x0000 returns true from both this and
     * isReadableAttribute.
     */
    public static boolean isWritableAttribute(short clusterId, short attrId) {
        boolean res = writableAttributes.contains(new AttributeKey(clusterId, attrId));
        if (!res) {
            res = readOnlyAttributes.contains(new AttributeKey(clusterId, attrId));
        }
        return res;
    }

    /**
     * True for keys in knownAttributes or readOnlyAttributes; writable-only keys such as the
     * thermostat ones return false.
     */
    public static boolean isReadableAttribute(short clusterId, short attrId) {
        boolean res = knownAttributes.contains(new AttributeKey(clusterId, attrId));
        if (!res) {
            res = readOnlyAttributes.contains(new AttributeKey(clusterId, attrId));
        }
        return res;
    }

    // Disables light link sibling attributes of load devices
    public static void flagLightLinkAttributes(BaseDevice device, List<AttributeEditor.AttributeValue> attrItems) {

        // Does nothing unless device.isLoad() is true, and device is dereferenced whenever an item
        // has one. Items without a device are skipped, only items whose id and flags form a light
        // link key get disabled, and no item is ever re-enabled here.
        for (AttributeEditor.AttributeValue item : attrItems) {
            if (item.device != null) {
                if (device.isLoad()) {
                    AttributeKey key = new AttributeKey(item.device.id, item.device.flags);
                    if (lightLinkAttributes.contains(key)) {
                        item.disabled = true;
                    }
                }
            }

        }

    }

}
