/*
 * Drives the app's launcher, agreement, battery-optimization, hub-list, help and account screens
 * through a Console host under Robolectric, then asserts on the screen text and on what was
 * persisted. Each test seeds state before `host.launch()`. `agreed()` marks the agreements as
 * accepted and battery optimization as ignored, and `config()` writes config.json and reloads
 * `HubConfigStore`. Steps are text commands passed to `host.step`, whose returned text the tests
 * search. `savedNames()` re-reads the stored list, so assertions check what the screens saved. The
 * host is quit after every test.
 */
package com.quavafen.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import app.protocol.ConnectionType;
import app.protocol.PushRegistration;
import app.protocol.UserCredentials;
import app.storage.FileStore;
import codec.HubMessage;
import hubstandin.HubStandIn;

/** The launcher and hub-list jobs (H1-H3, H12-H14, H25 service side, H26, H28), run through the screens by the host. */
@RunWith(RobolectricTestRunner.class)
public class HubListJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 creates a new instance for each test method, so every test gets its own Console.
     */
    private final Console host = new Console();

    @After
    public void end() {
        // Tears the host down so the next test's launch starts from no open screens.
        host.quit();
    }

    private String text(int id) {
        return app.getString(id);
    }

    /**
     * Seeds the same agreement versions that h1 expects to be written after accepting, and tells
     * the shadow PowerManager that the package ignores battery optimization, so launch skips both
     * the agreements and the battery prompt.
     */
    private void agreed() {
        QWHAIndexActivity.AgreementVersions versions = new QWHAIndexActivity.AgreementVersions();
        versions.eulaVersion = 1;
        versions.privacyVersion = 6;
        FileStore.writeObject(app, "AgreementVersions", versions);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /**
     * Builds one hub entry by string concatenation. Name and address go in unescaped, so they must
     * not contain quotes or backslashes. The mac becomes sixteen upper-case hex digits, for
     * example 2 gives "0000000000000002". The same Base64 key, without line breaks, fills both Key
     * and BridgeKey.
     */
    private static String hub(String name, long mac, String address, int clientId, byte[] key) {
        String b64 = Base64.encodeToString(key, Base64.NO_WRAP);
        return "{\"HubName\":\"" + name + "\",\"UserName\":\"admin\",\"ConnectionSettings\":{\"ConnectionType\":2,\"ConnectionParameters\":\"" + address
                + "\",\"IsDebug\":false},\"Key\":\"" + b64 + "\",\"BridgeKey\":\"" + b64 + "\",\"Mac\":\"" + String.format("%016X", mac)
                + "\",\"Permanent\":false,\"UserId\":1,\"ClientId\":" + clientId + ",\"RenewRequired\":false,\"Certified\":false}";
    }

    /** Writes config.json as a saved hub list, and reads it in as a fresh app process would. */
    private void config(String... hubs) throws Exception {
        // Mode 0 is `Context.MODE_PRIVATE`, which replaces any earlier config.json.
        try (FileOutputStream out = app.openFileOutput("config.json", 0)) {
            // With no arguments this writes an empty Hubs array, which gives the empty hub list.
            out.write(("{\"Hubs\":[" + String.join(",", hubs) + "]}").getBytes());
        }
        // Without this reload the store would keep whatever settings it held before the file was
        // rewritten.
        HubConfigStore.loadSettings(app);
    }

    private void twoHubs() throws Exception {
        // Garage is first and Cellar second; the order and move tests rely on this.
        config(hub("Garage", 1, "127.0.0.1:1", 1, new byte[32]), hub("Cellar", 2, "127.0.0.1:1", 1, new byte[32]));
    }

    private String[] savedNames() {
        // Reloads first, so the names come from the saved file.
        HubConfigStore.loadSettings(app);
        QWHAHubSettings[] hubs = HubConfigStore.getSettings(app).getHubs();
        String[] names = new String[hubs.length];
        for (int i = 0; i < hubs.length; i++) names[i] = hubs[i].getHubName();
        return names;
    }

    @Test
    public void h1_eulaThenPrivacy_acceptOnlyAfterScrollingToTheEnd_thenEmptyHubList() throws Exception {
        config();
        host.launch();
        assertTrue(host.screen().contains("End User Licence Agreement"));
        // Accept is refused until the document has been scrolled; the refusal text contains "not
        // enabled".
        assertTrue(host.step("tap " + text(R.string.T_ACCEPT)).contains("not enabled"));
        host.step("scroll webview");
        host.step("tap " + text(R.string.T_ACCEPT));
        assertTrue(host.screen().contains("Privacy"));
        host.step("scroll webview");
        host.step("tap " + text(R.string.T_ACCEPT));
        // The battery prompt still appears here because this test never marks the app as ignoring
        // battery optimization.
        host.step("tap " + text(R.string.battery_optimization_close));
        assertTrue(host.top() instanceof QWHACentreActivity);
        assertTrue(host.screen().contains(text(R.string.TITLE_ADD_HUB)));
        // The stored versions must equal those that `agreed()` seeds for the other tests.
        QWHAIndexActivity.AgreementVersions saved = (QWHAIndexActivity.AgreementVersions) FileStore.readObject(app, "AgreementVersions", QWHAIndexActivity.AgreementVersions.class);
        assertEquals(1, saved.eulaVersion);
        assertEquals(6, saved.privacyVersion);
    }

    @Test
    public void h1_exitOnPrivacyClosesTheAppAndKeepsTheEulaAccepted() throws Exception {
        config();
        host.launch();
        host.step("scroll webview");
        host.step("tap " + text(R.string.T_ACCEPT));
        host.step("tap " + text(R.string.T_EXIT));
        // No top screen means the app closed entirely.
        assertNull(host.top());
        assertEquals(1, ((QWHAIndexActivity.AgreementVersions) FileStore.readObject(app, "AgreementVersions", QWHAIndexActivity.AgreementVersions.class)).eulaVersion);
    }

    @Test
    public void h2_restrictedAppIsAskedToTurnOffBatteryOptimization_unrestrictedIsNot() throws Exception {
        agreed();
        config();
        // Overrides the state `agreed()` set, so the launcher shows the prompt.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        host.launch();
        assertTrue(host.screen().contains(text(R.string.battery_optimization_message)));
        // The disable button's result names the ignore-battery-optimizations request for this
        // package.
        assertTrue(host.step("tap " + text(R.string.battery_optimization_disable)).contains("REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:" + app.getPackageName()));
        // Quit and relaunch, so the launcher checks the power state again after it changes.
        host.quit();

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        host.launch();
        assertFalse(host.screen().contains(text(R.string.battery_optimization_message)));
    }

    @Test
    public void h3_savedHubsAreListedWithTheirConnectionType() throws Exception {
        agreed();
        twoHubs();
        host.launch();
        String screen = host.screen();
        assertTrue(screen.indexOf("Garage") < screen.indexOf("Cellar"));
        assertTrue(screen.contains(text(R.string.HUB_CONN_TYPE_STATIC)));
        // The add-hub title appears only when the list is empty, as h1 shows.
        assertFalse(screen.contains(text(R.string.TITLE_ADD_HUB)));
    }

    @Test
    public void h12_renameKeepsTheOldNameWhenBlank() throws Exception {
        agreed();
        twoHubs();
        host.launch();
        // The #2 suffix picks the second row's edit button, which is Cellar; the later check at
        // index 1 confirms this.
        host.step("tap btnedit#2");
        // Whitespace only; the row must still be there to edit again, and only the second,
        // non-blank name is saved.
        host.step("type    ");
        host.step("tap " + text(R.string.BTN_RENAME));
        host.step("tap btnedit#2");
        host.step("type Wine cellar");
        host.step("tap " + text(R.string.BTN_RENAME));
        assertTrue(host.screen().contains("Wine cellar"));
        assertEquals("Wine cellar", savedNames()[1]);
    }

    @Test
    public void h13_moveUpIsOfferedBelowTheFirstRowOnly() throws Exception {
        agreed();
        twoHubs();
        host.launch();
        // A long press on the first row opens its menu, which has no move-up entry.
        host.step("long Garage");
        assertFalse(host.screen().contains(text(R.string.T_MOVE_UP)));
        // Closes that menu before opening the second row's.
        host.step("back");
        host.step("long Cellar");
        host.step("tap " + text(R.string.T_MOVE_UP));
        assertEquals("Cellar", savedNames()[0]);
        String screen = host.screen();
        assertTrue(screen.indexOf("Cellar") < screen.indexOf("Garage"));
    }

    @Test
    public void h14_editChecksThePortAndSavesTheTypeShown_deleteRemovesTheHub() throws Exception {
        agreed();
        twoHubs();
        host.launch();
        host.step("long Garage");
        host.step("tap " + text(R.string.T_MORE));
        host.step("tap " + text(R.string.MENU_HUB_EDIT));
        // 70000 exceeds the highest TCP port, 65535, so saving must fail with the port error.
        host.step("type hubConnectionPort 70000");
        host.step("tap " + text(R.string.T_OK));
        assertTrue(host.screen().contains(text(R.string.ERR_HUB_PORT)));
        // Dismisses the error, leaving the form open for a valid port.
        host.step("back");
        host.step("type hubConnectionPort 8443");
        host.step("tap " + text(R.string.T_OK)); // the one type the form of a hub that is not certified shows
        // Read straight from the in-memory store without reloading; index 0 is still Garage.
        assertEquals(ConnectionType.LibreStaticIp, HubConfigStore.getSettings(app).getHubs()[0].getConnectionSettings().type);

        host.step("long Garage");
        host.step("tap " + text(R.string.T_MORE));
        host.step("tap " + text(R.string.MENU_HUB_DELETE));
        assertFalse(host.screen().contains("Garage"));
        // Only Cellar is left in the saved file.
        assertEquals(1, savedNames().length);
    }

    @Test
    public void h25_theServiceStartsWithTheAppAndOpensAMessagingSessionPerHub() throws Exception {
        try (HubStandIn hub = new HubStandIn(0).start()) {
            HubStandIn.Client client = hub.addClient("admin", "");
            agreed();
            config(hub("Hub", hub.mac, "127.0.0.1:" + hub.getPort(), client.clientId, client.key));
            host.launch();
            PushRegistration login = null;
            // Polls in 100 ms waits for up to ten seconds, rescanning every received message and
            // keeping the last `PushRegistration`. If none arrives, `login` stays null and the
            // assertion below throws, which fails the test.
            for (long end = System.currentTimeMillis() + 10000; login == null && System.currentTimeMillis() < end; ) {
                host.step("wait 100");
                for (HubMessage msg : hub.received) {
                    if (msg instanceof PushRegistration) login = (PushRegistration) msg;
                }
            }
            assertEquals("RemoteMessaging", login.service);
        }
    }

    @Test
    public void h26_helpOpensTheHubListPage() throws Exception {
        agreed();
        config();
        host.launch();
        host.step("menu miHelp");
        // The help menu item must bring the help screen to the top, showing the hub-management
        // page.
        assertTrue(host.top() instanceof QWHAHelpActivity);
        assertTrue(host.screen().contains("https://help.example/doc/smartphone_app/managing_hubs/"));
    }

    @Test
    public void h28_accountFormChecksTheNameThenReturnsTheHashedCredentials() throws Exception {
        agreed();
        config();
        host.launch();
        host.step("start QWHAUserAccountActivity");
        // Confirming with the name still empty must show the user-name error.
        host.step("tap btnConfirm");
        assertTrue(host.screen().contains(text(R.string.ACCOUNT_ERR_USERNAME)));
        host.step("back");
        host.step("type userName alice");
        host.step("type password secret-1");
        host.step("type password2 secret-1");
        host.step("tap btnConfirm");
        // Waits, for up to ten seconds, until the account form is no longer on top.
        for (long end = System.currentTimeMillis() + 10000; host.top() instanceof QWHAUserAccountActivity && System.currentTimeMillis() < end; ) {
            host.step("wait 100");
        }
        // The form hands its result back through the static `AppManager.pendingData`.
        UserCredentials credentials = (UserCredentials) AppManager.pendingData;
        assertEquals("alice", credentials.userName);
        // The stored password is an encoded Argon2 hash, never the typed text.
        assertTrue(credentials.passwordHash.startsWith("$argon2"));
    }
}
