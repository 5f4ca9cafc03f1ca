/*
 * Drives the admin screens for HVAC units, devices, remotes and link groups against a DeviceStore,
 * with every HubMessage encoded and decoded by MessageCodec in both directions. setUp registers
 * the message types, starts an AppManager session on Loop in admin mode, sets hubSettings and
 * fills HubState with load. Tests that change the DeviceStore directly must call load again before
 * opening a screen, or HubState will still show the old data. Screens are opened with their input
 * in AppManager.pendingData. follow and back mirror Android's start-for-result cycle through the
 * started map, and every action ends in idle so that posted replies have run before the next
 * assertion.
 */
package com.quavafen.qwha.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.QWHAHubExtraInfo;
import com.quavafen.hub.QWHAHubSettings;
import com.quavafen.hub.QWHASettings;
import com.quavafen.hub.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.device.ZigbeeDevice;
import app.device.lookup.HubState;
import app.devicecmd.MessageDispatcher;
import app.hvac.RemoteConfig;
import app.protocol.*;
import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import hubstandin.AppStore;
import hubstandin.DeviceStore;

/** HVAC units, devices, remotes and link groups (A9-A28, A48) on the screens, against the stand-in's device store. */
@RunWith(RobolectricTestRunner.class)
public class AdminDevicesTest {
    /**
     * Created fresh in setUp; tests both seed it directly and read back what the screens sent to
     * it.
     */
    DeviceStore hub;

    static {
        // Android's spinners tell their listener of a selection only when it changes (Robolectric's
        // own stand-in tells it of every setSelection, which the HVAC editor answers with another).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The admin session: each message crosses the codec both ways; replies and pushes come back on the UI thread. */
    class Loop implements HubConnection {
        /**
         * Replies are posted to the main looper instead of being run inline, so they arrive after
         * send returns, as with a real connection; callers must idle to see them.
         */
        public void send(HubMessage message) {
            for (HubMessage reply : hub.answer(wire(message))) {
                HubMessage in = wire(reply);
                new Handler(Looper.getMainLooper()).post(() -> AppManager.runPendingTasks(in));
            }
        }
        public ConnectionInfo getSession() { return null; }
        public QWHAHubExtraInfo getExtraInfo() { return null; }
        public void stop() { }
        public long getId() { return 20220506000000L; }
    }

    /**
     * The buffer copy is cut to getLength so only the written bytes are decoded; any field that
     * the codec fails to carry is lost here, just as it would be on the wire.
     */
    static HubMessage wire(HubMessage m) {
        ByteReader out = new ByteReader();
        MessageCodec.encode(m, out);
        return MessageCodec.decode(new ByteReader(Arrays.copyOf(out.getData(), (int) out.getLength())));
    }

    @Before
    public void setUp() {
        // Registered before the first send, because every message passes through MessageCodec in
        // both directions.
        MessageRegistry.registerMessages();
        hub = new DeviceStore();
        AppManager.startSession(new Loop(), new MessageDispatcher());
        AppManager.enterAdminMode();
        AppManager.hubSettings = new QWHAHubSettings(RuntimeEnvironment.getApplication(), "hub", "me", 4, 1,
                new ConnectionConfig(ConnectionType.LibreStaticIp, "127.0.0.1:1", false), 1L, new byte[32], new byte[32], new byte[32], false, false);
        // Fills HubState from this test's new DeviceStore.
        load();
    }

    /** HubState as the admin start-up chain fills it from the hub, with a scene that the choosers leave out. */
    void load() {
        // Client id 1 in the hello matches the client id given to hubSettings just above.
        HelloRequest hello = new HelloRequest();
        hello.kernelInfo = new ConnectionInfo();
        hello.kernelInfo.clientId = 1;
        ShortValueRecord[] records = hub.zigbeeDevices();
        RemoteConfig[] nodes = new RemoteConfig[records.length];
        // One RemoteConfig per device record, in the same order.
        for (int i = 0; i < nodes.length; i++)
            nodes[i] = new RemoteConfig(records[i]);
        ArrayList<ZigbeeDevice> devices = new ArrayList<>();
        EndpointDescriptor[] endpoints = hub.zigbeeEndPoints();
        // Pairs each logical device with every endpoint whose profileId equals its weight and
        // whose deviceId equals its priority; a device with no such endpoint is left out.
        for (AttributeSet2 d : hub.zigbeeLogicalDevices())
            for (EndpointDescriptor e : endpoints)
                if (e.profileId == d.weight && e.deviceId == d.priority)
                    devices.add(new ZigbeeDevice(d, e));
        // the stand-in's tasks, one of which owns the virtual dimmer
        ProcedureDefinition[] tasks;
        try {
            // Read from a path relative to the working directory; a read failure becomes an
            // AssertionError, so setUp fails at once.
            tasks = AppStore.load(new java.io.File("stubs/hub/apps.json")).tasks.values().toArray(new ProcedureDefinition[0]);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Files, records, locales, users, pairs and permissions are passed as empty arrays;
        // everything else comes from the DeviceStore, the task file or the single scene.
        HubState.initialize(hello, new QWHASettings(), hub.hvacUnits(), new FileEntry[0], new RecordHeader[0],
                new LocaleDescriptor[0], tasks, nodes, hub.lanDevices(), endpoints, devices,
                hub.virtualDevices(), new ActionGroup[]{new ActionGroup(3, "Evening", "322", new OptionsEntry[0])}, hub.deviceNames(), hub.deviceIcons(), hub.logicalDeviceNames(),
                hub.logicalDeviceIcons(), hub.deviceGroups(), new UserRecord[0], new IntPair[0], new Permission[0], hub.cameras());
    }

    @After
    public void tearDown() {
        // Finishes every open screen, then clears AppManager's static state, which would otherwise
        // carry pendingData and settings into the next test.
        AppManager.finishActivitiesAbove(null);
        AppManager.resetState();
    }

    static void idle() {
        // Runs everything posted to the main looper, including the replies that Loop.send queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T open(Class<T> screen, Object data) {
        // Set before the screen is built, so the screen finds its input when it is created.
        AppManager.pendingData = data;
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(int which) {
        Dialog d = dialog();
        // The latest dialog may be an AppCompat or a framework AlertDialog; any other kind of
        // dialog throws a ClassCastException here.
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    static boolean toasted(Activity a, int text) {
        // Looks only at the most recent toast.
        return a.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    static void layout(View v) {
        // An exact 1080 × 8000 measure gives a list room to lay out all of its rows as children,
        // so getChildAt(n) reaches row n when the list starts at its top.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }


    /** Taps row n of the latest list dialog (popup menu or chooser). */
    static void pick(int n) {
        // Works only on an AppCompat dialog's list.
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        // Clicks with a view freshly made by the adapter, passing the position as the id too.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        idle();
    }

    /** The screens each screen has started and not yet heard back from. */
    final java.util.Map<Activity, android.content.Intent> started = new java.util.HashMap<>();

    /** Opens the screen that from has just started, as Android would. */
    <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Throws if from has started nothing for a result; the class check catches a different
        // screen being opened.
        android.content.Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // One entry per caller: a later follow from the same screen replaces the earlier intent.
        started.put(from, intent);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the started screen's result back to from, as Android would once it has finished. */
    void back(Activity from) {
        // Returns RESULT_OK with no data; screens pass their results through
        // AppManager.pendingData instead, as the relabel and chooser tests read back.
        shadowOf(from).receiveResult(started.remove(from), Activity.RESULT_OK, null);
        idle();
    }

    static void nav(Activity a, int item) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) a.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * The first HubState node whose label starts with sku, or null; the removal test uses the null
     * result to show the node is gone.
     */
    static RemoteConfig node(String sku) {
        for (RemoteConfig n : HubState.getZigbeeNodes())
            if (n.label.startsWith(sku))
                return n;
        return null;
    }

    /**
     * Like node, but searched in the DeviceStore by info.sku, so each side of the round trip can
     * be checked on its own.
     */
    DeviceStore.Node hubNode(String sku) {
        for (DeviceStore.Node n : hub.nodes)
            if (n.info.sku.startsWith(sku))
                return n;
        return null;
    }

    /** Reads the dialog's page to its end and accepts it (the EULA before a device type's pages). */
    static void acceptToTheEnd() throws Exception {
        // overScrollBy is protected in View, so it is made accessible and called by reflection.
        View page = dialog().findViewById(R.id.webview);
        java.lang.reflect.Method overScroll = View.class.getDeclaredMethod("overScrollBy", int.class, int.class, int.class,
                int.class, int.class, int.class, int.class, int.class, boolean.class);
        overScroll.setAccessible(true);
        // deltaY 2 from scrollY 0 over a scroll range of 1 runs past the end of the page, and the
        // touch flag marks it as a user scroll.
        overScroll.invoke(page, 0, 2, 0, 0, 0, 1, 0, 0, true);
        // Accepts once the page has been over-scrolled.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a device type on the wizard's first page. */
    static void pickType(Activity wizard, int type) {
        // The type is given as its row position in the type list.
        ListView types = wizard.findViewById(R.id.lvDeviceType);
        types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
        idle();
    }

    /** Picks the entry with that title in the device chooser (a node with several matches opens its list). */
    static void choose(Activity chooser, String title) {
        // Titles must match exactly, and the first match wins; a title that is never offered fails
        // the test with its name.
        ListView list = chooser.findViewById(R.id.lvDeviceList);
        for (int n = 0; n < list.getAdapter().getCount(); n++)
            if (((QWHAAdminLogicalDeviceChooserActivity.DeviceItem) list.getAdapter().getItem(n)).getTitle().equals(title)) {
                list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
                idle();
                return;
            }
        throw new AssertionError(title + " not offered");
    }

    /** A finger's short tap on row n of a list that reads touches itself (the link group list). */
    static void tapRow(ListView list, int n) {
        // Laid out first, so the rows have positions to touch.
        layout(list);
        // Turns the adapter position into a child index by subtracting the first visible position.
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // Down and up share one timestamp, so the gesture has no duration and reads as a tap, not
        // a long press.
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        idle();
    }

    /** The row of the device config's endpoint list that shows that logical device. */
    static View endpointRow(Activity config, int logicalId) {
        // Only rows that are laid out can be found; each child i is matched to adapter item first
        // visible + i by its logical id.
        ListView list = config.findViewById(R.id.lvChildDevices);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((app.device.BaseDevice) list.getAdapter().getItem(list.getFirstVisiblePosition() + i)).getLogicalId() == logicalId)
                return list.getChildAt(i);
        throw new AssertionError("endpoint " + logicalId + " not listed");
    }

    /** Logical id of the stand-in node's endpoint. */
    int logical(String sku, int endpoint) {
        return hubNode(sku).device(endpoint).seed;
    }

    static String nameOf(int logicalId) {
        // The same name that the choosers show as an entry's title, so choose(chooser, nameOf(id))
        // selects that device.
        return HubState.getEntityName(HubState.getEndpointById(logicalId));
    }

    static void touch(View v, int action, float x, float y) {
        // Down and time share one timestamp, and idle runs after each event so any handler posted
        // by it has run.
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Taps one of the remote's nine buttons on its picture, then operation op of the round menu that opens. */
    static void remoteButton(Activity remote, int button, int op, int ops) {
        // Laid out first so getButtonBounds has real coordinates; the tap lands at the button's
        // centre.
        com.quavafen.qwha.admin.ui.widget.RemoteControlView picture = remote.findViewById(R.id.remoteView);
        layout(picture);
        android.graphics.RectF bounds = picture.getButtonBounds(button);
        touch(picture, android.view.MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(picture, android.view.MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
        // The round menu is the content of the latest popup window; it is laid out at 600 × 600,
        // so its centre is (300, 300).
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewOperate);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 600);
        double angle = 2 * Math.PI * op / ops; // the operations sit on a circle, the first at the top
        // Only the release is sent to the menu. For op 1 of 3, the angle is 2π/3, sin ≈ 0.866 and
        // cos = −0.5, so the touch lands at (300 + 156, 300 + 90) ≈ (456, 390) on a radius of 180.
        touch(menu, android.view.MotionEvent.ACTION_UP, (float) (300 + Math.sin(angle) * 180), (float) (300 - Math.cos(angle) * 180));
    }

    // ---- B. HVAC ----

    @Test
    public void a9AddsHvacUnitButRefusesBlankNameOrNoCoolNoHeat() {
        QWHAAdminHvacListActivity screen = open(QWHAAdminHvacListActivity.class, null);
        Dialog editor = dialog(); // no unit yet: the editor opens at once
        // An empty name is refused with a toast, and the editor stays open so it can be filled in.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(toasted(screen, R.string.ERR_EMPTY_NAME));
        ((EditText) editor.findViewById(R.id.txtName)).setText("Furnace");
        // A name with neither a heat nor a cool type is refused too.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(toasted(screen, R.string.HVAC_ERR_EMPTY));
        ((Spinner) editor.findViewById(R.id.heatType)).setSelection(1);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // The first unit is stored under key 1.
        assertEquals("Furnace", hub.hvacUnits.get(1).name);
        assertEquals(HvacType.HVAC_CONVENTIONAL, hub.hvacUnits.get(1).channel.txRole);
        assertFalse(editor.isShowing());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.lvHvac)).getAdapter().getItemCount());
    }

    @Test
    public void a9KeepsAHumidifierChosenAgainAfterTheHeatTypeClearedIt() {
        // This depends on the static property set at the top of the class: only real selection
        // changes reach the listener, so setting the humidifier again after the heat type cleared
        // it must keep it.
        open(QWHAAdminHvacListActivity.class, null);
        Dialog editor = dialog();
        ((EditText) editor.findViewById(R.id.txtName)).setText("Heat pump");
        Spinner heat = editor.findViewById(R.id.heatType), accessory = editor.findViewById(R.id.hvacAccType);
        heat.setSelection(2); // air heat pump
        idle();
        accessory.setSelection(1); // steam humidifier
        idle();
        heat.setSelection(1); // conventional heat clears the accessory
        idle();
        heat.setSelection(2);
        idle();
        accessory.setSelection(1);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HvacAccessoryType.HVAC_ACC_HUMIDIFIER_STEAM, hub.hvacUnits.get(1).channel.mode);
    }

    @Test
    public void a10RemovesUnusedHvacUnit() {
        // A unit with key 7 is put straight into the store and then loaded, so the list shows it
        // at once and no editor opens.
        hub.hvacUnits.put(7, new NamedChannel("Heat pump", new ChannelSettings(7, HvacType.HVAC_HEATPUMP_AIR, HvacType.HVAC_HEATPUMP_AIR,
                HvacType.HVAC_NA, (byte) 1, (byte) 1, (byte) 1, false, true, true, true, HvacAccessoryType.HVAC_ACC_NA, true)));
        load();
        QWHAAdminHvacListActivity screen = open(QWHAAdminHvacListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lvHvac);
        layout(list);
        // A long press on the first row opens its menu, in which row 1 removes the unit.
        list.getChildAt(0).performLongClick();
        idle();
        pick(1); // remove
        // The unit must be gone from both the DeviceStore and the list.
        assertTrue(hub.hvacUnits.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---- C. Devices ----

    @Test
    public void a11ListsNodesCamerasAndLanDevicesAndOpensANode() {
        QWHAAdminDeviceListActivity screen = open(QWHAAdminDeviceListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lvDeviceList);
        layout(list);
        // Five rows; the row order is the one given in the camera login test below.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Hall switch", ((TextView) list.getChildAt(0).findViewById(R.id.txtDeviceName)).getText().toString());
        // Row 2 is described by the ONVIF text with address and 301, row 4 by the IP text with id,
        // address and 201.
        assertEquals(screen.getString(R.string.ACTIVITY_DEVICE_DESC_ONVIF, "127.0.0.1", 301), desc(list, 2));
        assertEquals(screen.getString(R.string.ACTIVITY_DEVICE_DESC_IP, "020000000001", "127.0.0.1", 201), desc(list, 4));
        list.getChildAt(0).performClick();
        QWHAAdminLibreDeviceConfigActivity config = follow(screen, QWHAAdminLibreDeviceConfigActivity.class);
        // Tapping the switch row opens its config screen on that same HubState node.
        assertEquals(node("SDW"), config.device);
    }

    @Test
    public void a12JoinsAnInWallSwitchAndOpensIt() throws Exception {
        QWHAAdminDeviceListActivity list = open(QWHAAdminDeviceListActivity.class, null);
        // The add button opens a menu whose first entry starts the add wizard.
        list.findViewById(R.id.addButton).performClick();
        idle();
        pick(0); // add a new device
        QWHAAdminAddDeviceWizardActivity wizard = follow(list, QWHAAdminAddDeviceWizardActivity.class);
        pickType(wizard, 0); // in-wall
        acceptToTheEnd();
        wizard.findViewById(R.id.nextBtn).performClick(); // wiring checked: join page
        idle();
        // Joining finishes the wizard, and the node with SKU SDWAS must now exist in the
        // DeviceStore.
        assertTrue(wizard.isFinishing());
        DeviceStore.Node joined = hubNode("SDWAS");
        assertNotNull(joined);
        // Once the wizard's result comes back, the list opens the config of the newly joined node;
        // the created times must match.
        back(list);
        QWHAAdminLibreDeviceConfigActivity config = follow(list, QWHAAdminLibreDeviceConfigActivity.class);
        assertEquals(joined.info.createdAt, config.device.time);
    }

    @Test
    public void a13JoinsAThermostatForAnHvacUnitButNeedsOneFirst() throws Exception {
        QWHAAdminAddDeviceWizardActivity wizard = open(QWHAAdminAddDeviceWizardActivity.class, null);
        // With no HVAC unit, picking a thermostat shows a tooltip, and its positive button opens
        // the HVAC list.
        pickType(wizard, 2); // thermostat, with no HVAC unit yet
        assertEquals(wizard.getString(R.string.TOOLTIP_CONFIG_HVAC_FIRST),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        follow(wizard, QWHAAdminHvacListActivity.class);

        // A unit is added straight to the store and loaded, standing for the one the admin would
        // have made on the HVAC list, before returning to the wizard.
        hub.hvacUnits.put(1, new NamedChannel("Furnace", new ChannelSettings(1, HvacType.HVAC_CONVENTIONAL, HvacType.HVAC_NA,
                HvacType.HVAC_NA, (byte) 1, (byte) 1, (byte) 1, false, true, true, true, HvacAccessoryType.HVAC_ACC_NA, true)));
        load();
        back(wizard);
        pickType(wizard, 2);
        acceptToTheEnd();
        // Three Next taps, after the agreement page has been accepted.
        for (int page = 1; page <= 3; page++) { // unit (heat: the furnace), wiring, switch, then join
            wizard.findViewById(R.id.nextBtn).performClick();
            idle();
        }
        assertTrue(wizard.isFinishing());
        DeviceStore.Node thermostat = hubNode("TMO");
        // The thermostat's attribute holds 1, the key of the unit added above.
        assertEquals(1, value(thermostat.device(1), -960, 1)); // heated by unit 1
    }

    @Test
    public void a14RenamesDeviceButNotToBlank() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("SDW"));
        config.findViewById(R.id.editDeviceName).performClick();
        QWHAAdminDeviceRenameActivity rename = follow(config, QWHAAdminDeviceRenameActivity.class);
        EditText name = rename.findViewById(R.id.txtName);
        // A blank made of spaces counts as empty.
        name.setText(" ");
        shadowOf(rename).clickMenuItem(R.id.miConfirm);
        assertTrue(toasted(rename, R.string.ERR_EMPTY_NAME));
        name.setText("Hall lights");
        shadowOf(rename).clickMenuItem(R.id.miConfirm);
        idle();
        // The new name is stored under the node's code, both in the DeviceStore and in HubState.
        assertEquals("Hall lights", hub.deviceNames.get(node("SDW").code));
        assertEquals("Hall lights", HubState.getDeviceName(node("SDW").code));
    }

    @Test
    public void a15RenamesOneLoad() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("SDW"));
        // Endpoint 20's logical id; only that load's row is renamed, not the whole device.
        int load = logical("SDW", 20);
        endpointRow(config, load).findViewById(R.id.editDeviceName).performClick();
        QWHAAdminDeviceRenameActivity rename = follow(config, QWHAAdminDeviceRenameActivity.class);
        ((EditText) rename.findViewById(R.id.txtName)).setText("Porch light");
        shadowOf(rename).clickMenuItem(R.id.miConfirm);
        idle();
        assertEquals("Porch light", hub.logicalNames.get(load));
        assertEquals("Porch light", HubState.getEntityName(HubState.getEndpointById(load)));
    }

    @Test
    public void a20RemovesDevice() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("SDW"));
        // The bar's remove item asks for confirmation before the device is removed.
        nav(config, R.id.libre_device_remove);
        press(DialogInterface.BUTTON_POSITIVE);
        // Removed from both the DeviceStore and HubState, and the screen closes.
        assertNull(hubNode("SDW"));
        assertNull(node("SDW"));
        assertTrue(config.isFinishing());
    }

    @Test
    public void a24RemovesLanDevice() {
        // Opens on HubState's first LAN device.
        QWHAAdminLanDeviceConfigActicity screen = open(QWHAAdminLanDeviceConfigActicity.class, HubState.getRemoteDevices().get(0));
        nav(screen, R.id.libre_device_remove);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(hub.lanDevices.isEmpty());
        assertTrue(HubState.getRemoteDevices().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void a16EditsALoadsPropertyAndSendsOnlyTheChange() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("SDW"));
        endpointRow(config, logical("SDW", 19)).findViewById(R.id.btnLogicalProperties).performClick();
        QWHAAdminDeviceAttributesEditorActivity editor = follow(config, QWHAAdminDeviceAttributesEditorActivity.class);
        ListView rows = editor.findViewById(R.id.lvAttributes);
        layout(rows);
        // row throws if the firmware text is not listed, so this line is itself an assertion.
        row(rows, "3.00 / 1.00"); // the installed firmware's file version
        // indexOfChild gives a child index, which tapRow treats as an adapter position; the two
        // agree because the list is laid out from its top.
        tapRow(rows, rows.indexOfChild(row(rows, editor.getString(R.string.ATTRIB_LEVEL_ON_LEVEL)))); // a touch on the row opens it
        idle();
        EditText level = dialog().findViewById(R.id.levelEdit);
        // A value over the maximum is ignored, so 128 is the value that is saved.
        level.setText("300"); // above the maximum: ignored
        level.setText("128");
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming sends the edit; back then gives the config screen the editor's result.
        shadowOf(editor).clickMenuItem(R.id.miConfirm);
        back(config);
        AttributeSet2 load = hubNode("SDW").device(19);
        // The new level must be in both the DeviceStore and HubState.
        assertEquals(128, value(load, 8, 0x11));
        assertEquals(128, app.device.AttributeUtils.getIntFromDevice(HubState.getEndpointById(load.seed), (short) 8, (short) 0x11, -1));
    }

    @Test
    public void a17UpdatesFirmwareWhenANewerOneIsOffered() {
        // The version is raised in the store and loaded, so the list has a newer image to offer.
        hubNode("SDW").info.version = 0x08; // the hub has seen a newer image
        load();
        QWHAAdminDeviceListActivity screen = open(QWHAAdminDeviceListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lvDeviceList);
        layout(list);
        list.getChildAt(0).performClick();
        pick(0); // upgrade firmware
        // The dialog shows the version on offer.
        assertEquals(screen.getString(R.string.T_OTA_UPDATE_AVAILABLE, "3.10 / 1.00"),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // After accepting, the node's firmware attribute holds the new image's value.
        assertEquals(0x03100100, value(hubNode("SDW").device(19), 25, 2));
        assertTrue(toasted(screen, R.string.T_OTA_UPDATING));
    }

    @Test
    public void a18LocatesARemote() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("RMT"));
        nav(config, R.id.libre_device_locate);
        // The toast is the success text with the remote's name appended.
        assertEquals(config.getString(R.string.T_DEVICE_LOCATE_SUCCESS) + "Sofa remote", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a19DecouplesLoadsFromTheirButtons() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("SDW"));
        // The custom item opens a menu in which row 1 decouples.
        nav(config, R.id.libre_device_custom);
        pick(1); // decouple
        // Endpoints 1, 2 and 19 must read 255 afterwards.
        for (int endpoint : new int[]{1, 2, 19})
            assertEquals(255, value(hubNode("SDW").device(endpoint), -1023, 0));
        assertEquals(2, value(hubNode("SDW").device(20), -1023, 0)); // a partner of button 2: left as it is
    }

    @Test
    public void a25RenamesCamera() {
        QWHAAdminOnvifDeviceConfigActivity screen = open(QWHAAdminOnvifDeviceConfigActivity.class, HubState.getDiscoveredDevices().get(0));
        screen.findViewById(R.id.editDeviceName).performClick();
        QWHAAdminDeviceRenameActivity rename = follow(screen, QWHAAdminDeviceRenameActivity.class);
        ((EditText) rename.findViewById(R.id.txtName)).setText("Porch camera");
        shadowOf(rename).clickMenuItem(R.id.miConfirm);
        idle();
        assertEquals("Porch camera", hub.deviceNames.get(301));
    }

    @Test
    public void a26LogsInToACameraThatAsksForItsAccount() {
        QWHAAdminDeviceListActivity screen = open(QWHAAdminDeviceListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lvDeviceList);
        layout(list);
        list.getChildAt(3).performClick(); // nodes first, then the cameras (named first), then the LAN device
        idle();
        ((EditText) dialog().findViewById(R.id.userName)).setText(" admin ");
        ((EditText) dialog().findViewById(R.id.password)).setText("secret");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, hub.cameras.get(1).mode);
        assertEquals(0, HubState.getDiscoveredDevices().get(1).mode);
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
    }

    @Test
    public void a21PutsALoadOnARemoteButton() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("RMT"));
        config.findViewById(R.id.btnProperties).performClick();
        idle();
        QWHAAdminLibreRemoteConfigActivity remote = follow(config, QWHAAdminLibreRemoteConfigActivity.class);
        remoteButton(remote, 1, 1, 3); // the second button (the first shows the listed load 20): merge, link, attributes
        QWHAAdminLogicalDeviceChooserActivity chooser = follow(remote, QWHAAdminLogicalDeviceChooserActivity.class);
        int load = logical("SDW", 19);
        choose(chooser, nameOf(load));
        back(remote);
        shadowOf(remote).clickMenuItem(R.id.miConfirm);
        back(config);
        // info.status is the key of the remote's table in remoteTables.
        short address = hubNode("RMT").info.status;
        // The table must hold an entry for the load.
        EndpointEntry bound = app.hvac.RemoteMapper.findByRemoteId(hub.remoteTables.get(address), load);
        assertNotNull(bound);
        // Button 2's attribute holds the low byte of the entry's flags.
        assertEquals(bound.flags & 0xff, value(hubNode("RMT").device(2), -1023, 0)); // button 2 works that association
        // The load's group must start with the remote endpoint numbered by the entry's flags.
        assertEquals(hubNode("RMT").device(bound.flags).seed, hub.groups.get(load)[0]);
    }

    @Test
    public void a22MovesARemoteEntryDownButOffersNoMoveDownOnTheLast() {
        QWHAAdminLibreDeviceConfigActivity config = open(QWHAAdminLibreDeviceConfigActivity.class, node("RMT"));
        config.findViewById(R.id.btnProperties).performClick();
        idle();
        QWHAAdminLibreRemoteConfigActivity remote = follow(config, QWHAAdminLibreRemoteConfigActivity.class);
        shadowOf(remote).clickMenuItem(R.id.miRemoteDeviceList);
        QWHAAdminLibreRemoteDisplayOrderActivity order = follow(remote, QWHAAdminLibreRemoteDisplayOrderActivity.class);
        // Adds load 19 after the already listed load 20.
        shadowOf(order).clickMenuItem(R.id.miNew);
        QWHAAdminLogicalDeviceChooserActivity chooser = follow(order, QWHAAdminLogicalDeviceChooserActivity.class);
        choose(chooser, nameOf(logical("SDW", 19)));
        back(order);
        ListView list = order.findViewById(R.id.other_drag_list);
        // x is the centre of the first row's drag handle, and y is the middle of the first row,
        // whose top is at 0.
        View first = list.getChildAt(0), handle = first.findViewById(R.id.drag_list_item_image);
        float x = handle.getLeft() + handle.getWidth() / 2f, y = first.getHeight() / 2f;
        touch(list, android.view.MotionEvent.ACTION_DOWN, x, y); // the first entry (the listed load 20) taken by its handle
        // Moving down by one row height drags load 20 below load 19.
        touch(list, android.view.MotionEvent.ACTION_MOVE, x, y + first.getHeight());
        touch(list, android.view.MotionEvent.ACTION_UP, x, y + first.getHeight());
        // After the drag, load 19 is first.
        assertEquals(logical("SDW", 19), ((QWHAAdminLibreRemoteConfigActivity.ButtonState) list.getAdapter().getItem(0)).device.getLogicalId());
        touch(list, android.view.MotionEvent.ACTION_DOWN, x, y); // taken by its handle again, then the gesture is cancelled
        touch(list, android.view.MotionEvent.ACTION_MOVE, x, y + 1);
        touch(list, android.view.MotionEvent.ACTION_CANCEL, x, y + 1);
        // Held off the handle for a second on the last row, now load 20, so a long press opens
        // that row's menu.
        touch(list, android.view.MotionEvent.ACTION_DOWN, x / 2, y + first.getHeight()); // a finger held on the last row, off its handle
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        touch(list, android.view.MotionEvent.ACTION_UP, x / 2, y + first.getHeight());
        // The last row's menu has no move-down entry, which leaves 4 entries.
        assertEquals(4, ((androidx.appcompat.app.AlertDialog) dialog()).getListView().getAdapter().getCount()); // up, remove, edit, config
        // Moving load 20 up puts it first again; the confirms then carry the order back through
        // each screen to the hub.
        pick(0); // move up
        shadowOf(order).clickMenuItem(R.id.miConfirm);
        back(remote);
        shadowOf(remote).clickMenuItem(R.id.miConfirm);
        back(config);
        DeviceEntry table = hub.remoteTables.get(hubNode("RMT").info.status);
        // The hub's display order must list load 20 first and load 19 second.
        assertEquals(logical("SDW", 20), app.hvac.RemoteMapper.findByAssociation(table, table.displayOrder[0]).address);
        assertEquals(logical("SDW", 19), app.hvac.RemoteMapper.findByAssociation(table, table.displayOrder[1]).address);
    }

    @Test
    public void a23RelabelsARemoteEntryButNotBlank() {
        app.device.BaseDevice porch = HubState.getEndpointById(logical("SDW", 20));
        // Opened directly on a ButtonState as its input, with no remote screen behind it.
        QWHAAdminLibreRemoteUiEditorActivity editor = open(QWHAAdminLibreRemoteUiEditorActivity.class,
                new QWHAAdminLibreRemoteConfigActivity.ButtonState(porch, "socket", "Porch", null));
        EditText label = editor.findViewById(R.id.txtName);
        label.setText("  ");
        shadowOf(editor).clickMenuItem(R.id.miConfirm);
        // A blank label is refused with a toast, and the editor stays open.
        assertTrue(toasted(editor, R.string.NAME_NULL));
        assertFalse(editor.isFinishing());
        label.setText("Patio");
        shadowOf(editor).clickMenuItem(R.id.miConfirm);
        assertTrue(editor.isFinishing());
        // The new label is handed back through pendingData in a ButtonState.
        assertEquals("Patio", ((QWHAAdminLibreRemoteConfigActivity.ButtonState) AppManager.pendingData).label);
    }

    // ---- D. Device link groups ----

    @Test
    public void a27LinksTheRemoteToALoadButNotAnEmptyGroup() {
        QWHAAdminGroupListActivity groups = open(QWHAAdminGroupListActivity.class, null);
        shadowOf(groups).clickMenuItem(R.id.miNew); // add a load
        QWHAAdminLogicalDeviceChooserActivity chooser = follow(groups, QWHAAdminLogicalDeviceChooserActivity.class);
        int load = logical("SDW", 19);
        choose(chooser, nameOf(load));
        back(groups);
        groups.findViewById(R.id.btnConfirm).performClick();
        idle();
        // A load with no links is refused with a toast naming it, and nothing reaches the hub.
        assertEquals(groups.getString(R.string.ERR_EMPTY_DEVICE_GROUP, HubState.getEntityName(load)), ShadowToast.getTextOfLatestToast());
        assertTrue(hub.groups.isEmpty());

        tapRow(groups.findViewById(R.id.lvGroupList), 1); // "+ add link" under the load
        chooser = follow(groups, QWHAAdminLogicalDeviceChooserActivity.class);
        // The remote's endpoint 19, chosen as the link.
        int remote = hubNode("RMT").device(19).seed;
        choose(chooser, nameOf(remote));
        back(groups);
        groups.findViewById(R.id.btnConfirm).performClick();
        idle();
        // Confirming a group that has a remote in it opens the remote list screen.
        QWHAAdminGroupLibreRemoteListActivity remotes = follow(groups, QWHAAdminGroupLibreRemoteListActivity.class);
        remotes.findViewById(R.id.viewHeader).performClick(); // the remote's new entry as the hub placed it
        back(groups);
        press(DialogInterface.BUTTON_POSITIVE); // the remote takes a while to show it
        // The group screen closes once the dialog has been accepted.
        assertTrue(groups.isFinishing());
        short address = hubNode("RMT").info.status;
        EndpointEntry bound = app.hvac.RemoteMapper.findByRemoteId(hub.remoteTables.get(address), load);
        assertNotNull(bound);
        // The load's group starts with the remote endpoint that its table entry points at, and
        // HubState holds one group.
        assertEquals(hubNode("RMT").device(bound.flags).seed, hub.groups.get(load)[0]);
        assertEquals(1, HubState.getDeviceGroups().size());
    }

    @Test
    public void a28SetsTheCommandsOfANonZigbeeMemberSentWithTheGroup() {
        QWHAAdminGroupListActivity groups = open(QWHAAdminGroupListActivity.class, null);
        shadowOf(groups).clickMenuItem(R.id.miNew);
        QWHAAdminLogicalDeviceChooserActivity chooser = follow(groups, QWHAAdminLogicalDeviceChooserActivity.class);
        int load = logical("SDW", 19);
        choose(chooser, nameOf(load));
        back(groups);
        ListView rows = groups.findViewById(R.id.lvGroupList);
        tapRow(rows, 1); // "+ add link"
        chooser = follow(groups, QWHAAdminLogicalDeviceChooserActivity.class);
        // A virtual device that is not on Zigbee.
        choose(chooser, "Scene dimmer");
        back(groups);
        tapRow(rows, 1); // the dimmer, now listed under the load
        QWHAAdminDeviceAttributesEditorActivity editor = follow(groups, QWHAAdminDeviceAttributesEditorActivity.class);
        ListView attributes = editor.findViewById(R.id.lvAttributes);
        layout(attributes);
        // Here the value area of the row is clicked to open the level dialog, unlike the touch in
        // the load property test.
        row(attributes, editor.getString(R.string.ATTRIB_LEVEL_ON_LEVEL)).findViewById(R.id.layoutValue).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.levelEdit)).setText("100");
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(editor).clickMenuItem(R.id.miConfirm);
        back(groups);
        assertTrue(hub.groups.isEmpty()); // sent only with the group
        groups.findViewById(R.id.btnConfirm).performClick();
        idle();
        ObjectInfo dimmer = hub.virtualDevices.get(0);
        // The group's first member is the dimmer's kind.
        assertEquals(dimmer.kind, hub.groups.get(load)[0]);
        AccessEntry onLevel = null;
        for (AccessEntry e : dimmer.attributes)
            if (e.id == 8 && e.flags == 0x11)
                onLevel = e;
        // The dimmer's on-level attribute must hold 100, read as a 32-bit value from offset 0.
        assertEquals(100, app.time.ByteUtil.readInt32(onLevel.value, 0));
        assertTrue(groups.isFinishing());
    }

    // ---- H. Choosers ----

    @Test
    public void a48ChoosersDrillIntoANodeAndBackAndSkipAnEmptyList() {
        QWHAAdminGroupListActivity caller = open(QWHAAdminGroupListActivity.class, null);
        // An empty item list starts no screen.
        QWHAAdminObjectChooserActivity.start(caller, "nothing", false, new ArrayList<>());
        assertNull(shadowOf(caller).peekNextStartedActivityForResult());

        // pendingRequest limits the chooser to loads 19 and 20, which both belong to one node.
        AppManager.pendingRequest = new app.device.DeviceFilter.IncludeIdFilter(
                new java.util.HashSet<>(Arrays.asList(logical("SDW", 19), logical("SDW", 20))));
        QWHAAdminLogicalDeviceChooserActivity chooser = open(QWHAAdminLogicalDeviceChooserActivity.class, null);
        choose(chooser, "Hall switch"); // two matches: its own list
        chooser.onBackPressed(); // back to the top list, still open
        assertFalse(chooser.isFinishing());
        choose(chooser, "Hall switch");
        // Picking a device from the node's list finishes the chooser and returns the device in
        // pendingData.
        choose(chooser, nameOf(logical("SDW", 20)));
        assertTrue(chooser.isFinishing());
        assertEquals(logical("SDW", 20), ((app.device.BaseDevice) AppManager.pendingData).getLogicalId());

        ArrayList<QWHAAdminObjectChooserActivity.ChooserItem> items = new ArrayList<>();
        // An item with id 301; tapping it must return that id as pendingData.
        items.add(new QWHAAdminObjectChooserActivity.ChooserItem(R.drawable.camera, "Porch camera", 301));
        QWHAAdminObjectChooserActivity.start(caller, "Cameras", false, items);
        QWHAAdminObjectChooserActivity objects = follow(caller, QWHAAdminObjectChooserActivity.class);
        ListView list = objects.findViewById(R.id.lvDeviceList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(301, AppManager.pendingData);
    }

    static String desc(RecyclerView list, int n) {
        return ((TextView) list.getChildAt(n).findViewById(R.id.txtDeviceDesc)).getText().toString();
    }

    /**
     * Compares id with cluster and flags with attr after casting both to short, so negative
     * clusters such as -960 still match; reads the value as a 32-bit int from offset 0.
     */
    static int value(AttributeSet2 device, int cluster, int attr) {
        for (AccessEntry e : device.attributes)
            if (e.id == (short) cluster && e.flags == (short) attr)
                return app.time.ByteUtil.readInt32(e.value, 0);
        // A missing attribute fails the test rather than giving a default.
        throw new AssertionError("no attribute " + cluster + "/" + attr);
    }

    /** The row of a list whose texts include text. */
    static View row(ViewGroup list, String text) {
        // Searches only the direct children, that is the laid-out rows, and throws if none of them
        // has the text.
        for (int i = 0; i < list.getChildCount(); i++)
            if (hasText(list.getChildAt(i), text))
                return list.getChildAt(i);
        throw new AssertionError(text + " not listed");
    }

    /**
     * Depth first: a TextView with exactly that text, or any descendant of a ViewGroup that has
     * it.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }
}
