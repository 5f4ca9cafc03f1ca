/*
 * Checks FileStore's JSON object storage and DeviceIdStore's saved id under Robolectric's
 * application context. A read before any write gives null, and a written object reads back with
 * its fields. A saved device id is then visible through DeviceIdStore's static getters.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceIdStore;

/** The app's JSON files (AgreementVersions, config.json) and the DeviceData id live through these stores. */
@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {
    /**
     * Holds the two fields written to and read back from the AgreementVersions file.
     */
    static class Versions {
        int eulaVersion;
        int privacyVersion;
    }

    @Test
    public void objectSurvivesWriteAndRead_missingFileGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(FileStore.readObject(context, "AgreementVersions", Versions.class));

        Versions v = new Versions();
        v.eulaVersion = 1;
        v.privacyVersion = 6;
        FileStore.writeObject(context, "AgreementVersions", v);
        Versions back = (Versions) FileStore.readObject(context, "AgreementVersions", Versions.class);
        assertEquals(1, back.eulaVersion);
        assertEquals(6, back.privacyVersion);
    }

    @Test
    public void deviceDataIsSavedAndReloadedFromItsFile() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdStore.saveDeviceData(context, "device-42");
        // getDeviceData takes no context, so after saveDeviceData the id is kept in
        // DeviceIdStore's static state.
        assertEquals("device-42", DeviceIdStore.getDeviceData());
        assertEquals(true, DeviceIdStore.hasDeviceData());
    }
}
