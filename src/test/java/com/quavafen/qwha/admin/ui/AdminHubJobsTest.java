package com.quavafen.qwha.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.util.Base64;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.Console;
import com.quavafen.hub.HubConfigStore;
import com.quavafen.hub.QWHACentreActivity;
import com.quavafen.hub.QWHAHelpActivity;
import com.quavafen.hub.QWHAIndexActivity;
import com.quavafen.hub.QWHASetupPasscodeActivity;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.TimeZoneView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.protocol.ConnectionType;
import app.storage.FileStore;
import codec.HubMessage;
import hubstandin.HubStandIn;

/** The hub's own settings in the admin console (A1-A8), through the screens against the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminHubJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Scripted host for the screens; every tap, type, back and wait goes through step, and it is
     * quit in end.
     */
    private final Console host = new Console();
    private HubStandIn hub;
    /**
     * Captured when the test instance is built, before any test changes the default, so end can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        // The config below is built from getPort, so no fixed port is assumed here.
        hub = new HubStandIn(0).start();
        HubStandIn.Client client = hub.addClient("admin", "");
        QWHAIndexActivity.AgreementVersions versions = new QWHAIndexActivity.AgreementVersions();
        versions.eulaVersion = 1;
        versions.privacyVersion = 6;
        // Written before launch so the app finds these agreement versions already stored when it
        // starts.
        FileStore.writeObject(app, "AgreementVersions", versions);
        // Robolectric's PowerManager shadow reports the package as ignoring battery optimisations
        // for the whole test.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // NO_WRAP keeps the Base64 key on one line, because it is spliced into a JSON string
        // literal.
        String key = Base64.encodeToString(client.key, Base64.NO_WRAP);
        try (FileOutputStream out = app.openFileOutput("config.json", 0)) {
            out.write(("{\"Hubs\":[{\"HubName\":\"Home\",\"UserName\":\"admin\",\"ConnectionSettings\":{\"ConnectionType\":2,\"ConnectionParameters\":\"127.0.0.1:"
                    + hub.getPort() + "\",\"IsDebug\":false},\"Key\":\"" + key + "\",\"BridgeKey\":\"" + key + "\",\"Mac\":\"" + String.format("%016X", hub.mac)
                    + "\",\"Permanent\":false,\"UserId\":" + client.userId + ",\"ClientId\":" + client.clientId + ",\"RenewRequired\":false,\"Certified\":false}]}").getBytes());
        }
        // Loads the file just written into HubConfigStore, which the launcher then reads.
        HubConfigStore.loadSettings(app);
    }

    @After
    public void end() throws Exception {
        host.quit();
        hub.close();
        TimeZone.setDefault(zone);
    }

    /**
     * The check runs before each 50 ms step, so an already-true condition costs no step. On
     * timeout the assertion message carries the current screen text.
     */
    private void until(String what, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue("waited 20 s for " + what + "\n" + host.screen(), System.currentTimeMillis() < end);
            host.step("wait 50");
        }
    }

    /** A hub whose location and zone are stored, on known versions. */
    private void setUpHub() {
        // a3 expects these versions in the info rows, and a7 moves the firmware from 1.0.0 to
        // 1.1.0.
        hub.system.kernel = "5.10.0";
        hub.system.firmware = "1.0.0";
        hub.settingsJson = "{\"Latitude\":48.1,\"Longitude\":11.6,\"TimeZone\":\"Europe/Berlin\"}";
    }

    /** From the launcher: the hub row's management button, until the start-up chain is through. */
    private void openConsole() throws Exception {
        host.launch();
        host.step("tap btnconnect");
        // settle lets pending UI work finish after admin mode turns on, so the top screen is final
        // before a test inspects it.
        until("admin mode", AppManager::isAdminActive);
        host.settle();
    }

    private void tap(int text) throws Exception {
        // Taps by the string resource's text rather than by a view id.
        host.step("tap " + app.getString(text));
    }

    /**
     * Type ids in arrival order; a1 relies on that order.
     */
    private List<Integer> requests() {
        List<Integer> ids = new ArrayList<>();
        for (HubMessage msg : hub.received) ids.add(msg.getTypeId());
        return ids;
    }

    private boolean received(int id) {
        return requests().contains(id);
    }

    @Test
    public void a1_newHub_startUpChainThenRadioSetUp_thenTheIncompleteLocationScreenStaysOpen() throws Exception {
        // Starts unformed, so the later assertion shows the start-up chain formed the radio.
        hub.system.radioFormed = false;
        openConsole();
        List<Integer> ids = requests();
        int at = 0;
        // Checks that the ids appear as a subsequence; other requests may sit between them. Each
        // search starts where the previous match was found. For example, with ids [10001, 7,
        // 10008] the first id is found at 0, and 10008 is found at offset 2 of sublist(0), so at
        // becomes 2.
        for (int id : new int[]{10001, 10008, 10023, 10019, 16000, 10680, 10701, 16002, 16004, 16006, 16011}) {
            int next = ids.subList(at, ids.size()).indexOf(id);
            assertTrue("request " + id + " in order: " + ids, next >= 0);
            at += next;
        }
        assertTrue(hub.system.radioFormed);
        // During the chain the hub is given the default set-up name.
        assertEquals(app.getString(R.string.SETUP_NAME_HUB), hub.system.hubName);
        assertTrue(host.top() instanceof QWHAAdminHubSettingsActivity);
        // While the location is incomplete, back does not leave the settings screen.
        host.step("back");
        assertTrue(host.top() instanceof QWHAAdminHubSettingsActivity);
    }

    @Test
    public void a2_locationIsFound_zoneChosen_savedOnTheHub_andShownAtTheNextStart() throws Exception {
        // The phone's zone is one the hub offers, so it is selected as soon as the list loads.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        openConsole();
        assertTrue(host.top() instanceof QWHAAdminHubSettingsActivity);
        until("zone list", () -> ((TimeZoneView) host.top().findViewById(R.id.timeZoneView)).getSelected() != null);
        // The typed position plus the preselected zone is saved without pressing Next.
        host.step("location 48.1 11.6"); // position and the phone's zone known: saved at once, the screen stays
        until("auto-save", () -> hub.settingsJson.contains("Europe/Paris"));
        TimeZoneView zones = host.top().findViewById(R.id.timeZoneView);
        assertTrue(zones.getCount() > 100);
        // Clicks the Europe/Berlin row to replace the auto-saved Paris.
        for (int i = 0; i < zones.getCount(); i++) {
            if (zones.getItemAtPosition(i).equals("Europe/Berlin")) zones.performItemClick(null, i, i);
        }
        host.step("tap btConfigNext");
        until("save", () -> hub.settingsJson.contains("Europe/Berlin"));
        assertTrue(hub.settingsJson.contains("48.1"));
        assertTrue(host.top() instanceof QWHAAdminMainActivity);

        // After back and a fresh connect, the main screen opens directly because location is now
        // set. The location screen then reloads Berlin and 48.1 from the hub.
        host.step("back");
        host.step("tap btnconnect");
        until("admin mode", AppManager::isAdminActive);
        host.settle();
        assertTrue(host.top() instanceof QWHAAdminMainActivity);
        host.step("tap btnMyHome");
        tap(R.string.MENU_MY_HOME_LOCATION_TIMEZONE);
        until("zone list", () -> ((TimeZoneView) host.top().findViewById(R.id.timeZoneView)).getSelected() != null);
        assertEquals("Europe/Berlin", ((TimeZoneView) host.top().findViewById(R.id.timeZoneView)).getSelected().name);
        assertTrue(host.screen().contains("48.1"));
    }

    @Test
    public void a2_nextBeforeAZoneIsChosenStaysOnTheScreen() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT")); // not among the hub's zones: none is chosen
        openConsole();
        until("zone list", () -> ((TimeZoneView) host.top().findViewById(R.id.timeZoneView)).getCount() > 0);
        // Next with no zone selected does not leave the screen.
        host.step("tap btConfigNext");
        assertTrue(host.top() instanceof QWHAAdminHubSettingsActivity);
    }

    @Test
    public void a3_hubInformationShowsTheHubsValues() throws Exception {
        setUpHub();
        openConsole();
        host.step("tap btnMyHome");
        tap(R.string.MENU_MY_HOME_HUB);
        tap(R.string.MENU_MY_HOMT_HUB_INFO);
        StringBuilder rows = new StringBuilder();
        // Joins each row's value with '|' so the order of the rows can be checked as one string.
        for (QWHAAdminPropertyListActivity.PropertyListItem row : ((QWHAAdminPropertyListActivity) host.top()).items) rows.append(row.value).append('|');
        // The host rows come first; the two versions from setUpHub appear next to each other
        // further down.
        assertTrue(rows.toString(), rows.toString().startsWith("http://127.0.0.1|127.0.0.1|127.0.0.1|admin|1A2B|"));
        assertTrue(rows.toString(), rows.toString().contains("|5.10.0|1.0.0|"));
    }

    @Test
    public void a4_networkTypeChanged_portOutOfRangeRefused() throws Exception {
        setUpHub();
        hub.system.certified = true;
        openConsole();
        host.step("tap btnMyHome");
        tap(R.string.MENU_MY_HOME_HUB);
        tap(R.string.MENU_MY_HOME_NETWORK);
        host.step("tap hubConnectionType");
        tap(R.string.HUB_CONN_TYPE_PORT_FORWARDING);
        // 65535 is refused with ERR_HUB_PORT and nothing is sent. The test backs out of the error
        // and retries with 8443.
        host.step("type hubConnectionPort 65535");
        tap(R.string.T_OK);
        assertTrue(host.screen().contains(app.getString(R.string.ERR_HUB_PORT)));
        host.step("back");
        host.step("type hubConnectionPort 8443");
        tap(R.string.T_OK);
        until("the hub's answer", () -> hub.system.connection != null);
        assertEquals(ConnectionType.LibrePortForwarding, hub.system.connection.type);
        // With port forwarding only the port is sent, so the host part before the colon is empty.
        assertEquals(":8443", hub.system.connection.connectionParameters);
        // The phone's stored copy updates after the hub's answer, so it is polled too.
        until("the phone's copy", () -> HubConfigStore.getSettings(app).getHubs()[0].getConnectionSettings().type == ConnectionType.LibrePortForwarding);
    }

    @Test
    public void a5_restartEndsTheSessionAndReturnsToTheHubList_cancelSendsNothing() throws Exception {
        setUpHub();
        openConsole();
        host.step("tap btnMyHome");
        tap(R.string.MENU_MY_HOME_HUB);
        tap(R.string.MENU_HUB_HALT);
        // Cancelling the halt must leave request 1054 unsent.
        tap(R.string.T_Cancel);
        assertFalse(received(1054));
        host.step("tap btnMyHome");
        tap(R.string.MENU_MY_HOME_HUB);
        tap(R.string.MENU_HUB_REBOOT_SOFT);
        // Confirming the soft reboot sends 1044 and drops back to the hub list.
        tap(R.string.TXT_CONTINUE);
        until("back at the hub list", () -> host.top() instanceof QWHACentreActivity);
        assertTrue(received(1044));
    }

    @Test
    public void a6_checkForUpgradesAsksTheHub_helpOpensTheHubPage() throws Exception {
        setUpHub();
        openConsole();
        host.step("tap btnMyHome");
        tap(R.string.MENU_MY_HOME_HUB_CHECK_UPGRADES);
        until("16091", () -> received(16091));
        host.step("tap btnMyHome");
        tap(R.string.MENU_HELP);
        assertTrue(host.top() instanceof QWHAHelpActivity);
        assertEquals("https://help.example/doc/smartphone_app/my_home_and_hub/", QWHAHelpActivity.helpUrl);
    }

    @Test
    public void a7_offeredUpgradeIsStarted_aHubWithoutOneAnswersNotFound() throws Exception {
        setUpHub();
        // The offer may appear either as the kernel/firmware pair or as the generic update text,
        // so the wait accepts both.
        hub.system.upgradeKernel = "5.10.1";
        hub.system.upgradeFirmware = "1.1.0";
        openConsole();
        host.step("tap btn_devices");
        tap(R.string.MENU_DEVICE_UPGRADE_HUB);
        until("the offer", () -> host.screen().contains("5.10.1/1.1.0") || host.screen().contains(app.getString(R.string.T_OTA_UPDATE_AVAILABLE)));
        host.step("tap " + app.getString(android.R.string.yes));
        until("the upgrade", () -> "1.1.0".equals(hub.system.firmware));
        until("the toast", () -> app.getString(R.string.T_OTA_UPDATING).equals(ShadowToast.getTextOfLatestToast()));

        hub.system.upgradeKernel = null; // the offer is gone: the hub answers 1010 not found
        host.step("tap btn_devices");
        tap(R.string.MENU_DEVICE_UPGRADE_HUB);
        until("the error", () -> app.getString(R.string.QWHA_RES_ERR_NOT_FOUND).equals(ShadowToast.getTextOfLatestToast()));
        // The not-found answer leaves the main screen on top.
        assertTrue(host.top() instanceof QWHAAdminMainActivity);
    }

    @Test
    public void a8_webLoginPasscodeIsSetOnTheHub_cancelSendsNothing() throws Exception {
        setUpHub();
        openConsole();
        host.step("tap btn_security");
        tap(R.string.MENU_SECURITY_REMOTE_WEB_LOGIN);
        assertTrue(host.top() instanceof QWHASetupPasscodeActivity);
        // The passcode screen shows the hub's web address.
        assertTrue(host.screen().contains("http://127.0.0.1"));
        host.step("back");
        // Backing out before typing must leave request 1034 unsent.
        assertFalse(received(1034));
        host.step("tap btn_security");
        tap(R.string.MENU_SECURITY_REMOTE_WEB_LOGIN);
        host.step("type 20481024");
        until("the passcode", () -> hub.system.webPasscode == 20481024);
        // Extra wait so any late error shown after the passcode is set would be on screen for the
        // checks below.
        host.step("wait 200");
        assertTrue(host.top() instanceof QWHAAdminMainActivity);
        assertFalse(host.screen().contains(app.getString(R.string.LogLevel_Error)));
    }
}
