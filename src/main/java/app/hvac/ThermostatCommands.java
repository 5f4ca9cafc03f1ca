package app.hvac;

import java.util.ArrayList;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.protocol.AccessEntry;

/**
 * Builders of attribute entry lists.
 *
 * <p>All methods are static. The {@code append*} methods add entries to the
 * supplied list in place.</p>
 */
public final class ThermostatCommands {

    private static final short[] DISABLED_LIST = new short[0];

    /**
     * Build a list with the entries of cluster -1024 of {@code item}, and also
     * those of cluster 8 when the primary id of {@code item} is 8.
     *
     * @param item the device whose attributes are copied
     * @return a new list containing every matching attribute entry
     */
    public static ArrayList<AccessEntry> buildDefaultCommands(BaseDevice item) {
        ArrayList<AccessEntry> attrs = item.getAttributes();
        ArrayList<AccessEntry> result = new ArrayList<>();
        AttributeUtils.copyMatching(result, attrs, (short) -1024);

        if (8 == item.getPrimaryId()) {
            AttributeUtils.copyMatching(result, attrs, (short) 8);
        }
        return result;
    }

    /**
     * Append per-type extra attributes to the command list.
     *
     * @param type      function / type id
     * @param attrs     target list (mutated and returned for chaining)
     * @return          same list with appended entries
     */
    public static ArrayList<AccessEntry> appendModeCommands(short type, ArrayList<AccessEntry> attrs) {
        if (8 == type) {
            AttributeUtils.mergeAttribute(attrs,
                    AttributeUtils.newIntAttribute((short) 8, (short) 20, 25));
            AttributeUtils.mergeAttribute(attrs,
                    AttributeUtils.newIntAttribute((short) 8, (short) 17, 254));
            AttributeUtils.mergeAttribute(attrs,
                    AttributeUtils.newIntAttribute((short) 8, (short) 18, 20));
            AttributeUtils.mergeAttribute(attrs,
                    AttributeUtils.newIntAttribute((short) 8, (short) 19, 20));
        }
        return attrs;
    }

    /**
     * @return true if {@code val} is in the inclusive range {@code 10..11}
     */
    public static boolean isInRange10To11(byte val) {
        return val >= 10 && val < 12;
    }

    /**
     * @return true if {@code val} is in the inclusive range {@code 1..8}
     */
    public static boolean isInRange1To8(byte val) {
        return val >= 1 && val < 9;
    }

    /**
     * @return {@code val - 1} as a byte
     */
    public static byte decrement(byte val) {
        return (byte) (val - 1);
    }

    /**
     * If {@code item} has cluster -1024, append the setup entries for the
     * primary id of {@code other} with the mode read from {@code item}, plus
     * the logical id of {@code other}; otherwise append only the mode entries
     * for the primary id of {@code other}.
     *
     * @param attrs output entries
     * @param item  self item
     * @param other the other item
     */
    public static void appendRelayCommands(ArrayList<AccessEntry> attrs,
                                           BaseDevice item, BaseDevice other) throws Exception {
        if (item.hasCluster((short) -1024)) {
            int mode = AttributeUtils.getInt(item.findAttribute((short) -1024, (short) 0));
            appendSetupCommands(attrs, other.getPrimaryId(), mode);
            AttributeUtils.mergeAttribute(attrs,
                    AttributeUtils.newIntAttribute(
                            (short) -1024,
                            (short) 5,
                            other.getLogicalId()));
        } else {
            appendModeCommands(other.getPrimaryId(), attrs);
        }
    }

    /**
     * Append setup commands for a given type/mode combination.
     *
     * @param attrs target list to append into
     * @param type  function / type id
     * @param mode  mode value
     */
    public static void appendSetupCommands(ArrayList<AccessEntry> attrs, short type, int mode) {
        appendModeCommands(type, attrs);

        AttributeUtils.mergeAttribute(attrs,
                AttributeUtils.newUnsignedShortAttribute(
                        (short) -1024, (short) 1, type));

        AttributeUtils.mergeAttribute(attrs,
                AttributeUtils.newIntAttribute(
                        (short) -1024, (short) 2, 5));


        byte[] timeRange;
        AccessEntry attr;
        int modeValue = mode;
        if (1 == mode) {
            modeValue = 0;
        }
        AttributeUtils.mergeAttribute(attrs,
                AttributeUtils.newIntAttribute(
                        (short) -1024, (short) 0, modeValue));

        if (8 == type) {
            timeRange = new byte[4];
            if (2 == mode) {
                timeRange[0] = 1;
                timeRange[1] = 3;
                timeRange[2] = -1;
                timeRange[3] = -1;
                AttributeUtils.mergeAttribute(attrs,
                        AttributeUtils.newBytesAttribute(
                                (short) -1024,
                                (short) 3, timeRange));
                attr = AttributeUtils.newBytesAttribute(
                        (short) -1024,
                        (short) 4, new byte[]{});
            } else {
                timeRange[0] = 2;
                timeRange[1] = 5;
                timeRange[2] = -1;
                timeRange[3] = -1;
                attr = AttributeUtils.newBytesAttribute(
                        (short) -1024,
                        (short) 3, timeRange);
            }
        } else {
            timeRange = new byte[4];
            if (2 == mode) {
                timeRange[0] = 1;
                timeRange[1] = -1;
                timeRange[2] = -1;
                timeRange[3] = -1;
                AttributeUtils.mergeAttribute(attrs,
                        AttributeUtils.newBytesAttribute(
                                (short) -1024,
                                (short) 3, timeRange));
                attr = AttributeUtils.newBytesAttribute(
                        (short) -1024,
                        (short) 4, new byte[]{});
            } else {
                timeRange[0] = 2;
                timeRange[1] = -1;
                timeRange[2] = -1;
                timeRange[3] = -1;
                attr = AttributeUtils.newBytesAttribute(
                        (short) -1024,
                        (short) 3, timeRange);
            }
        }

        AttributeUtils.mergeAttribute(attrs, attr);
    }

    /**
     * Append entries that reset the type and function to -1 when
     * {@code item} has cluster -1024.
     *
     * @param attrs output list
     * @param item  self item
     */
    public static void appendResetCommands(ArrayList<AccessEntry> attrs, BaseDevice item) {
        if (item.hasCluster((short) -1024)) {
            AttributeUtils.mergeAttribute(attrs,
                    AttributeUtils.newUnsignedShortAttribute(
                            (short) -1024,
                            (short) 1,
                            (short) -1));
            AttributeUtils.mergeAttribute(attrs,
                    AttributeUtils.newIntAttribute(
                            (short) -1024,
                            (short) 5,
                            -1));
        }
    }

    /**
     * Compute the mode code of a device.
     *
     * @param item self item
     * @return 1 for profile 1027, 2 if the device has cluster 8, otherwise 0
     */
    public static int resolveModeCode(BaseDevice item) {
        if (item.getProfileId() == 1027) {
            return 1;
        } else {
            if (item.hasCluster((short) 8)) {
                return 2;
            }
            if (item.hasCluster((short) 6)) {
                return 0;
            }

            item.hasCluster((short) 513);
            return 0;
        }
    }

    /**
     * @return {@code num + 1} as a byte
     */
    public static byte increment(int num) {
        return (byte) (num + 1);
    }
}
