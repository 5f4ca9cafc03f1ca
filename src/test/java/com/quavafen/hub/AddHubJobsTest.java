package com.quavafen.hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.protocol.AuthRequest;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionType;
import app.protocol.EmptyAckMessage2;
import app.protocol.EmptyQuery;
import app.protocol.HubStatus;
import app.protocol.IndexedSize;
import app.protocol.Message1040;
import app.storage.FileStore;
import codec.HubMessage;
import com.quavafen.qwha.admin.ui.QWHAAdminHubSettingsActivity;
import com.quavafen.qwha.admin.ui.QWHAAdminMainActivity;
import hubstandin.HubStandIn;

/**
 * Adding a hub (H4-H11) and entering its management (H27), run through the screens by the host
 * against the hub stand-in on the loopback address, which the host's Wi-Fi names; the host allows the location permission.
 */
@RunWith(RobolectricTestRunner.class)
// The stand-in's TLS is the JDK's, which fails to start with Conscrypt installed as the first provider.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AddHubJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Console host = new Console();
    /**
     * Collects every host reply for the whole test, so h8 and h9 can find an error text that is no
     * longer on the screen.
     */
    private final StringBuilder said = new StringBuilder();
    private HubStandIn hub;

    @Before
    public void start() throws Exception {
        hub = new HubStandIn(0).start().answerDiscovery();
        QWHAIndexActivity.AgreementVersions versions = new QWHAIndexActivity.AgreementVersions();
        versions.eulaVersion = 1;
        versions.privacyVersion = 6;
        FileStore.writeObject(app, "AgreementVersions", versions);
        // The Robolectric shadow reports this package as ignoring battery optimizations.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        HubConfigStore.loadSettings(app); // a fresh app data folder: no hubs
    }

    @After
    public void end() throws Exception {
        host.quit();
        hub.close();
    }

    private String text(int id) {
        return app.getString(id);
    }

    private String address() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + hub.getPort();
    }

    private void step(String line) throws Exception {
        said.append(host.step(line));
    }

    /**
     * The deadline is fixed once at entry, and the condition is checked before each wait, so a
     * condition that already holds costs no step. On timeout, the AssertionError carries the
     * current screen to show where the flow stopped.
     */
    private void until(String what, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " in 20 s:\n" + host.screen());
            step("wait 100");
        }
    }

    private boolean shows(int id) {
        return host.screen().contains(text(id));
    }

    private List<HubMessage> got(Class<? extends HubMessage> type) {
        List<HubMessage> found = new ArrayList<>();
        for (HubMessage msg : hub.received) {
            if (type.isInstance(msg)) found.add(msg);
        }
        return found;
    }

    /**
     * Reloads from storage first because the app may have saved since the last read; returns null
     * when no hub is stored, otherwise only the first one.
     */
    private QWHAHubSettings saved() {
        HubConfigStore.loadSettings(app);
        QWHAHubSettings[] hubs = HubConfigStore.getSettings(app).getHubs();
        return hubs.length > 0 ? hubs[0] : null;
    }

    /** Hub list: add, on the LAN, past the wiring guide, and pick the stand-in. */
    private void addDiscovered() throws Exception {
        step("menu miNew");
        step("tap " + text(R.string.CHOICE_ADD_HUB_LOCAL));
        step("tap " + text(R.string.TXT_CONTINUE));
        // Discovery replies arrive asynchronously, so the row is waited for before it is tapped.
        until("the stand-in listed", () -> host.screen().contains(address()));
        step("tap " + address());
    }

    /** A hub this app was set up with, already configured, then the management button of its row. */
    private void enterManagement() throws Exception {
        HubStandIn.Client client = hub.setUp("alice", "secret-pw1");
        // Gives the hub a latitude, longitude and time zone; unlike the new hub in h7, this lets
        // management open on QWHAAdminMainActivity, which h27 asserts.
        hub.settingsJson = "{\"Latitude\":60.17,\"Longitude\":24.94,\"TimeZone\":\"Europe/Helsinki\"}";
        QWHAHubSettingsList list = new QWHAHubSettingsList();
        list.updateHub(new QWHAHubSettings(app, "Home", "alice", client.userId, client.clientId,
                new ConnectionConfig(ConnectionType.LibreStaticIp, address(), false), hub.mac, client.key, client.bridgeKey, hub.getPublicKey(), true, false));
        HubConfigStore.saveConfig(app, list);
        host.launch();
        step("tap btnconnect");
        // Admin mode is reached asynchronously after the connect tap, so the test polls AppManager
        // instead of checking once.
        until("admin mode", AppManager::isAdminActive);
    }

    @Test
    public void h4_hubOnTheLanIsListedOnce_pickingItStartsItsSetup() throws Exception {
        host.launch();
        step("menu miNew");
        step("tap " + text(R.string.CHOICE_ADD_HUB_LOCAL));
        step("tap " + text(R.string.TXT_CONTINUE));
        until("the stand-in listed", () -> host.screen().contains(address()));
        step("wait 1500"); // answered again
        String screen = host.screen();
        // The first and last index only match when the address appears exactly once, since until
        // has already shown it is present.
        assertEquals(screen.indexOf(address()), screen.lastIndexOf(address()));
        step("tap " + address());
        until("the admin account form", () -> shows(R.string.SETUP_ADMIN_ACCOUNT));
        assertEquals(0, ((IndexedSize) got(IndexedSize.class).get(0)).index); // no passcode: the hub's button
    }

    @Test
    public void h5_hubIsAddedByAddressOnPort80_anUnreadableAddressIsRefused() throws Exception {
        hub.listenAlso(80);
        host.launch();
        step("menu miNew");
        step("tap " + text(R.string.CHOICE_ADD_HUB_BY_IP));
        // An address made only of colons is refused, and the parser's message is shown on the
        // screen.
        step("type ::::");
        step("tap Ok");
        assertTrue(host.screen().contains("invalid IPv6 address"));
        // Back dismisses the refusal, and the add menu is opened again from the start.
        step("back");
        step("menu miNew");
        step("tap " + text(R.string.CHOICE_ADD_HUB_BY_IP));
        step("type localhost");
        step("tap Ok");
        until("the admin account form", () -> shows(R.string.SETUP_ADMIN_ACCOUNT));
        assertEquals(1, got(IndexedSize.class).size());
    }

    @Test
    public void h6_userLogsIn_aWrongPasswordBringsTheLoginBack() throws Exception {
        // With an account already on the hub, picking it leads to the login rather than the admin
        // account form.
        HubStandIn.Client first = hub.setUp("alice", "secret-pw1");
        host.launch();
        addDiscovered();
        until("the login", () -> shows(R.string.STATUS_LOGIN));
        step("type password wrong-pw1");
        step("tap " + text(R.string.T_OK));
        // Waits for both the single AuthRequest and the login returning, so the refusal has been
        // handled before the stored settings are checked.
        until("the refusal", () -> got(AuthRequest.class).size() == 1 && shows(R.string.STATUS_LOGIN));
        // A failed login leaves nothing stored.
        assertNull(saved());
        step("type password secret-pw1");
        step("tap " + text(R.string.T_OK));
        until("the rename", () -> shows(R.string.TITLE_MANAGE_HUB));
        step("tap " + text(R.string.BTN_RENAME));
        assertTrue(host.top() instanceof QWHAClientActivity);
        assertEquals("alice", saved().getUserName());
        // The stored client id differs from the one setUp returned, so the login registered a
        // client of its own.
        assertFalse(first.clientId == saved().getClientId());
    }

    @Test
    public void h7_newHubGetsItsFirstAdminAccountAndOpensInManagement() throws Exception {
        host.launch();
        addDiscovered();
        until("the admin account form", () -> shows(R.string.SETUP_ADMIN_ACCOUNT));
        step("type userName alice");
        step("type password secret-pw1");
        step("type password2 secret-pw1");
        step("tap " + text(R.string.T_OK));
        // Setup ends on its finish screen; continuing and typing a name then stores the hub.
        until("the end of setup", () -> shows(R.string.SETUP_STATE_FINISH));
        step("tap " + text(R.string.TXT_CONTINUE));
        step("type Home");
        step("tap " + text(R.string.BTN_RENAME));
        assertTrue(host.top() instanceof QWHAAdminHubSettingsActivity); // a new hub has no location yet: asked over the management screen
        assertTrue(AppManager.isAdminActive() && AppManager.findActivity(QWHAAdminMainActivity.class) != null);
        QWHAHubSettings home = saved();
        assertEquals("Home", home.getHubName());
        assertEquals("alice", home.getUserName());
        assertEquals(hub.getPort(), home.getPort());
        assertEquals(HubStatus.HUB_NORMAL, hub.currentRole());
    }

    @Test
    public void h7_builtInNameIsRefused() throws Exception {
        host.launch();
        addDiscovered();
        until("the admin account form", () -> shows(R.string.SETUP_ADMIN_ACCOUNT));
        // The built-in admin name is typed in upper case, so the refusal must not depend on letter
        // case.
        step("type userName " + text(R.string.USERNAME_ADMIN).toUpperCase());
        step("type password secret-pw1");
        step("type password2 secret-pw1");
        step("tap " + text(R.string.T_OK));
        assertTrue(shows(R.string.ERR_USER_BUILT_IN_NAME));
        // No Message1040 was recorded, so the name was refused before anything reached the hub.
        assertTrue(got(Message1040.class).isEmpty());
    }

    @Test
    public void h8_lostAdminAccountIsRecoveredWithTheMasterPassword() throws Exception {
        hub.setUp("alice", "secret-pw1");
        host.launch();
        // First a wrong master password, then the right one. Each pass starts again from the hub
        // list through addDiscovered, so the wrong attempt must leave the add menu reachable.
        for (String password : new String[]{"nope-nope1", "secret-pw1"}) {
            addDiscovered();
            until("the login", () -> shows(R.string.STATUS_LOGIN));
            step("tap " + text(R.string.SETUP_RECOVER_ADMIN));
            until("the recovery choice", () -> shows(R.string.SETUP_RESET_HUB));
            step("tap " + text(R.string.SETUP_RECOVER_ADMIN));
            step("type password " + password);
            step("tap " + text(R.string.T_OK));
        }
        until("the rename", () -> shows(R.string.TITLE_MANAGE_HUB));
        // Searched in said, not on the screen, because the flow has since moved on to the rename.
        assertTrue(said.toString().contains(text(R.string.QWHA_RES_ERR_AUTH))); // the first, wrong one
        step("tap " + text(R.string.BTN_RENAME));
        assertTrue(host.top() instanceof QWHAClientActivity);
        assertEquals("alice", saved().getUserName());
    }

    @Test
    public void h9_hubInRecoveryTakesBackItsSettingsWithTheMasterPassword() throws Exception {
        hub.setUp("alice", "secret-pw1");
        // The role is set before the app connects, so the app asks for the master password instead
        // of a login.
        hub.role = HubStatus.HUB_RECOVERY_READY;
        host.launch();
        addDiscovered();
        until("the master password", () -> shows(R.string.SETUP_TITLE_RECOVERY));
        step("type password nope-nope1");
        step("tap " + text(R.string.T_OK));
        until("the refusal, asked again", () -> said.toString().contains(text(R.string.QWHA_RES_ERR_AUTH)) && shows(R.string.SETUP_TITLE_RECOVERY));
        step("type password secret-pw1");
        step("tap " + text(R.string.T_OK));
        until("the restart question", () -> shows(R.string.SETUP_STATE_UNFINISH_RESTART));
        step("tap " + text(R.string.TXT_CONTINUE));
        until("the restart", () -> got(EmptyAckMessage2.class).size() == 2);
        assertEquals(HubStatus.HUB_NORMAL, hub.currentRole());
    }

    @Test
    public void h10_hubFromAClientTextRenewsItsKeysInItsFirstSession() throws Exception {
        HubStandIn.Client client = hub.setUp("alice", "secret-pw1");
        byte[] handedOut = client.key;
        // as the admin's client list writes it (QWHAAdminUserClientListActicity)
        QWHAHubSettings shared = new QWHAHubSettings(app, "Home", "alice", client.userId, client.clientId,
                new ConnectionConfig(ConnectionType.LibreStaticIp, address(), false), hub.mac, client.key, client.bridgeKey, hub.getPublicKey(), false, false);
        // Marks the shared text as needing new keys, so the first session must renew them and
        // clear the flag.
        shared.setRenewRequired(true);
        host.launch();
        step("menu miNew");
        step("tap " + text(R.string.CHOICE_ADD_HUB_TEXT));
        step("type " + shared.toText());
        step("tap Ok");
        step("tap " + text(R.string.BTN_RENAME));
        step("tap Home");
        until("new keys", () -> client.key != handedOut && !saved().isRenewRequired());
        assertArrayEquals(client.key, saved().getKey(app).getEncoded());
    }

    @Test
    public void h11_restartIsAskedFirst_thenTheDroppedSessionReturnsToTheHubList() throws Exception {
        enterManagement();
        // The first pass cancels the restart and the second confirms it, so only the second may
        // reach the hub.
        for (int button : new int[]{R.string.T_Cancel, R.string.TXT_CONTINUE}) {
            step("tap btnMyHome");
            step("tap " + text(R.string.MENU_MY_HOME_HUB));
            step("tap " + text(R.string.MENU_HUB_REBOOT_SOFT));
            step("tap " + text(button));
        }
        until("the hub list", () -> host.top() instanceof QWHACentreActivity);
        // Exactly one EmptyQuery shows that cancelling sent nothing.
        assertEquals(1, got(EmptyQuery.class).size());
    }

    @Test
    public void h27_managementOpensAfterTheAdminStartUpChain() throws Exception {
        enterManagement();
        assertTrue(host.top() instanceof QWHAAdminMainActivity);
        // Message type ids expected from the admin start-up, in this order.
        List<Integer> chain = Arrays.asList(10001, 10008, 10023, 10019, 16000, 10680, 10701);
        List<Integer> asked = new ArrayList<>();
        for (HubMessage msg : hub.received) {
            // Other types are skipped, so comparing the lists checks both the order and that each
            // id was sent exactly once.
            if (chain.contains(msg.getTypeId())) asked.add(msg.getTypeId());
        }
        assertEquals(chain, asked);
    }
}
