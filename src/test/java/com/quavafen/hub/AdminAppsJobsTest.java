package com.quavafen.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.quavafen.qwha.admin.ui.EnumerationEditorActivity;
import com.quavafen.qwha.admin.ui.QWHAAdminTaskEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.icon.JsonCodec;
import app.protocol.ActionGroup;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionType;
import app.protocol.ProcedureDefinition;
import app.protocol.StatState;
import app.storage.FileStore;
import hubstandin.HubStandIn;

/**
 * Scenes, apps and tasks (A29-A37) and the enumeration chooser (A48), run from the management
 * screen by the host against the hub stand-in (stubs/hub/apps.json: scene Evening, apps Wake-up
 * light 1.0/1.1 and Vacation lights, task Bedroom wake-up on Wake-up light 1.0).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdminAppsJobsTest {
    /**
     * The same RuntimeEnvironment application the Console host uses, so files written and strings
     * read here are the app's own.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Console host = new Console();
    /**
     * Every note the host returned since the test began; it is never cleared, so a check on it
     * also passes on a message said in an earlier step.
     */
    private final StringBuilder said = new StringBuilder();
    private HubStandIn hub;

    @Before
    public void enterManagement() throws Exception {
        hub = new HubStandIn(0).start();
        QWHAIndexActivity.AgreementVersions versions = new QWHAIndexActivity.AgreementVersions();
        versions.eulaVersion = 1;
        versions.privacyVersion = 6;
        FileStore.writeObject(app, "AgreementVersions", versions);
        // Marks the app as exempt from battery optimization in the shadow PowerManager, part of
        // the state put in place before launch.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // setUp returns the client's user and client ids and keys, which the saved hub entry below
        // carries.
        HubStandIn.Client client = hub.setUp("alice", "secret-pw1");
        hub.settingsJson = "{\"Latitude\":60.17,\"Longitude\":24.94,\"TimeZone\":\"Europe/Helsinki\"}";
        QWHAHubSettingsList list = new QWHAHubSettingsList();
        list.updateHub(new QWHAHubSettings(app, "Home", "alice", client.userId, client.clientId,
                new ConnectionConfig(ConnectionType.LibreStaticIp, "127.0.0.1:" + hub.getPort(), false), hub.mac, client.key, client.bridgeKey, hub.getPublicKey(), true, false));
        HubConfigStore.saveConfig(app, list);
        host.launch();
        step("tap btnconnect");
        // Admin mode is read from AppManager's static state, which Console.quit resets between
        // tests.
        until("admin mode", AppManager::isAdminActive);
        step("wait 300"); // the apps' definitions and the old version's
    }

    @After
    public void end() throws Exception {
        host.quit();
        hub.close();
    }

    private void step(String line) throws Exception {
        said.append(host.step(line));
    }

    private void until(String what, BooleanSupplier done) throws Exception {
        // Checks before waiting, so a condition already true costs no time; the deadline is real
        // time, while each wait moves the app's clock by 100 ms.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " in 20 s:\n" + host.screen());
            step("wait 100");
        }
    }

    private boolean shows(String text) {
        // Matches only a whole line of screen(), which puts each text on its own line after two
        // spaces, so a text that is only part of a longer one does not count.
        return host.screen().contains("  " + text + "\n");
    }

    /** A finger tap on the view showing this text (or with this id): the task screens act on touches. */
    private void touch(String target) throws Exception {
        step("touch " + target);
        // Gives the touched screen 50 ms to react before the next step.
        step("wait 50");
    }

    private ActionGroup scene(String name) {
        for (ActionGroup s : hub.appStore.scenes.values()) if (s.name.equals(name)) return s;
        return null;
    }

    private ProcedureDefinition task(String name) {
        for (ProcedureDefinition t : hub.appStore.tasks.values()) if (t.name.equals(name)) return t;
        return null;
    }

    private static JsonArray params(ProcedureDefinition task) throws Exception {
        // A task's parameters are JSON whose "Params" array holds its values in order; the tests
        // read index 0 as the time in seconds and index 1 as the level.
        return JsonCodec.decode(task.parameters).getAsJsonObject().getAsJsonArray("Params");
    }

    private void addAction(String load) throws Exception {
        step("tap addButton");
        step("tap Hall switch");
        // The trailing #1 keeps Console.find from reading the load's own #19 as a row index: "Hall
        // switch#19#1" first fails as a whole text, then resolves to the first view showing "Hall
        // switch#19", and fails if that text is not shown instead of picking the 19th "Hall
        // switch".
        step("tap " + load + "#1"); // the switch's loads are "Hall switch#19" and "#20"
        step("tap " + app.getString(R.string.T_DONE));
    }

    private void nameScene(String name) throws Exception {
        step("tap sceneName");
        step("type txtName " + name);
        step("menu miConfirm");
    }

    @Test
    public void a29_sceneWithTwoActionsIsCreated_notWithoutAName() throws Exception {
        step("tap btnScene");
        step("tap addButton");
        addAction("Hall switch#19");
        addAction("Hall switch#20");
        // Confirming before a name is given must report ERR_EMPTY_NAME, which the host's notes
        // carry into said.
        step("tap btnConfirm");
        assertTrue(said.toString().contains(app.getString(R.string.ERR_EMPTY_NAME)));
        nameScene("Night");
        step("tap btnConfirm");
        until("the new scene listed", () -> shows("Night"));
        // Both added actions must reach the hub: the new scene holds exactly two.
        assertEquals(2, scene("Night").actions.length);
    }

    @Test
    public void a30_sceneIsRenamedAndGetsAnAction() throws Exception {
        step("tap btnScene");
        step("tap Evening");
        addAction("Hall switch#20");
        nameScene("Evening lights");
        step("tap btnConfirm");
        until("the renamed scene listed", () -> shows("Evening lights"));
        assertEquals(1, scene("Evening lights").actions.length);
        // Still one scene: the rename changed Evening in place instead of adding a second.
        assertEquals(1, hub.appStore.scenes.size());
    }

    @Test
    public void a31_sceneIsRemovedFromItsMenu() throws Exception {
        step("tap btnScene");
        step("wait 1000"); // the scene icons arrive first: each arrival rebinds the rows, which ends a press
        // A long press goes through Console.hold, which keeps the finger down past the long-press
        // timeout so the row's menu opens.
        step("long Evening");
        step("tap " + app.getString(R.string.TOOLSTRIP_REMOVE));
        until("the scene gone", () -> !shows("Evening"));
        assertTrue(hub.appStore.scenes.isEmpty());
    }

    @Test
    public void a32_appsAreSearchedLiterally() throws Exception {
        step("tap layoutApp");
        step("tap search_button");
        step("type presence");
        assertTrue(shows("Simulate presence") && !shows("Wake up"));
        // The dot counts as a character to find: no app name contains "wake.", so both apps are
        // hidden.
        step("type wake.");
        assertFalse(shows("Wake up") || shows("Simulate presence"));
        // The line "type  " reaches Console.type with an empty argument, which clears the search
        // field, so every app is listed again.
        step("type  ");
        assertTrue(shows("Simulate presence") && shows("Wake up"));
        // Tapping an app in the list shows only that app's entries.
        step("tap Wake-up light");
        assertTrue(shows("Wake up") && !shows("Simulate presence"));
    }

    @Test
    public void a33_taskIsCreatedFromAnApp_notWithARequiredValueOrNameMissing() throws Exception {
        step("tap layoutTaskList");
        step("menu miNew");
        step("tap Wake up");
        touch("Time");
        // The time picker is a dialog; its hour and minute are set on the widget directly rather
        // than through host steps.
        TimePicker time = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        time.setHour(6);
        time.setMinute(30);
        step("tap " + app.getString(R.string.T_OK));
        step("tap btConfigNext"); // Level left empty: an alert leads back to it
        step("tap " + app.getString(R.string.BTN_GO_BACK));
        step("type levelEdit 70");
        step("tap " + app.getString(R.string.T_DONE));
        step("tap btConfigNext");
        // The second Next is taken with the task name still empty and must report TASK_NAME_NULL.
        step("tap btConfigNext");
        assertTrue(said.toString().contains(app.getString(R.string.TASK_NAME_NULL)));
        step("type txtTaskName Kids wake-up");
        step("tap btConfigNext");
        until("the new task listed", () -> shows("Kids wake-up"));
        JsonArray params = params(task("Kids wake-up"));
        // The time is stored as seconds of the day: 6 * 3600 + 30 * 60 = 23400 for 06:30.
        assertEquals(6 * 3600 + 30 * 60, params.get(0).getAsInt());
        assertEquals(70, params.get(1).getAsInt());
        assertEquals(2002, task("Kids wake-up").ident.sequence); // the app's active version
    }

    @Test
    public void a34_taskOnAnOlderVersionIsEdited() throws Exception {
        step("tap layoutTaskList");
        step("tap Bedroom wake-up");
        step("tap btnEdit");
        touch("Level");
        step("type levelEdit 40");
        step("tap " + app.getString(R.string.T_DONE));
        step("tap btConfigNext");
        step("type txtTaskName Bedroom dawn");
        step("tap btConfigNext");
        until("the renamed task listed", () -> shows("Bedroom dawn"));
        ProcedureDefinition task = hub.appStore.tasks.get(1);
        assertEquals("Bedroom dawn", task.name);
        assertEquals(40, params(task).get(1).getAsInt());
        // Editing keeps the task on its older version 2001; only the upgrade in a36 moves it to
        // 2002.
        assertEquals(2001, task.ident.sequence);
    }

    @Test
    public void a35_taskIsStoppedAndStarted() throws Exception {
        step("tap layoutTaskList");
        step("tap layoutEnable");
        // Both states are read from the hub's copy of the task, so each toggle must have been
        // sent, not only shown.
        until("the task stopped", () -> hub.appStore.tasks.get(1).scope == StatState.StatDisabled);
        step("tap layoutEnable");
        until("the task started", () -> hub.appStore.tasks.get(1).scope == StatState.StatProduction);
    }

    @Test
    public void a36_taskIsUpgradedToTheAppsActiveVersion() throws Exception {
        step("tap layoutTaskList");
        step("tap Bedroom wake-up");
        step("tap btnUpgrade");
        step("tap " + app.getString(R.string.T_OK));
        until("the task upgraded", () -> hub.appStore.tasks.get(1).ident.sequence == 2002);
        step("tap Bedroom wake-up");
        // Once the task is on the active version, its screen no longer offers the upgrade button.
        assertFalse(host.screen().contains(app.getString(R.string.btn_upgrade_task)));
        assertEquals(80, params(hub.appStore.tasks.get(1)).get(1).getAsInt());
    }

    @Test
    public void a37_taskIsDeleted() throws Exception {
        step("tap layoutTaskList");
        step("tap Bedroom wake-up");
        step("tap btnDelete");
        until("the task gone", () -> !shows("Bedroom wake-up"));
        assertTrue(hub.appStore.tasks.isEmpty());
    }

    @Test
    public void a48_usersAreTickedInTheEnumerationChooser() throws Exception {
        step("tap layoutTaskList");
        step("menu miNew");
        step("tap Simulate presence");
        // The create entry of the Notify field is touched, and "Add" then opens the enumeration
        // chooser.
        touch(app.getString(R.string.T_CREATE)); // Notify, a list of users
        touch("Add");
        assertTrue(host.top() instanceof EnumerationEditorActivity);
        step("tap alice");
        // Guests is tapped twice, ticking it and then clearing it, so only the user tapped before
        // it stays chosen.
        step("tap Guests");
        step("tap Guests");
        step("menu miConfirm");
        assertTrue(host.top() instanceof QWHAAdminTaskEditorActivity);
        // Back in the task editor, only the ticked user is listed and the cleared group is not.
        assertTrue(shows("alice") && !shows("Guests"));
    }
}
