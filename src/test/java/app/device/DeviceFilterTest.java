/*
 * Checks that DeviceFilter.loadFilter accepts only ConfigDevices built with LoadMode.LOAD, that
 * nonLoadFilter accepts only those with LOAD_NON, and that loadFilter rejects a TaskDevice.
 * virtual builds a ConfigDevice from an id and a ClusterList of the given kind.
 */
package app.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.protocol.ClusterList;
import app.protocol.LoadMode;

/** Link-group choosers (A27): "+ add load" offers loads only, "+ add link" non-loads; task handles never. */
public class DeviceFilterTest {
    static ConfigDevice virtual(int id, LoadMode kind) {
        return new ConfigDevice(id, 1, new ClusterList(kind, (short) 0x0100, new short[] {6}));
    }

    @Test
    public void loadAndLinkChoosersSplitByLoadKind() {
        assertTrue(DeviceFilter.loadFilter.matches(virtual(10, LoadMode.LOAD)));
        assertFalse(DeviceFilter.loadFilter.matches(virtual(11, LoadMode.LOAD_NON)));
        assertTrue(DeviceFilter.nonLoadFilter.matches(virtual(11, LoadMode.LOAD_NON)));
        assertFalse(DeviceFilter.nonLoadFilter.matches(virtual(10, LoadMode.LOAD)));
        // profile 0xF000 is hidden unless a spec names it
        assertFalse(DeviceFilter.loadFilter.matches(new TaskDevice(12)));
    }
}
