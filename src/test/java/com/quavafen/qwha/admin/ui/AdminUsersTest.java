/*
 * Exercises the user, group, permission and mobile-client admin screens without a network. Loop
 * passes each message through the codec to a UserStore that plays the hub, then posts each decoded
 * reply to the main looper, where AppManager runs pending tasks. setUp seeds the store and starts
 * the session. It then initialises HubState from the store's users, memberships and permissions,
 * so screens and store begin in agreement. Screens get their input through AppManager.pendingData,
 * dialogs are found through ShadowDialog, and idle drains the main looper so posted replies land
 * before assertions. tearDown finishes activities and resets AppManager's shared state.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.device.IdSelector;
import app.dialog.UserAccountDialog;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.hvac.RemoteConfig;
import app.protocol.*;
import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import hubstandin.HubStandIn;
import hubstandin.UserStore;

/** Users, groups, permissions and mobile clients (A38-A47) on the screens, against the stand-in's user store. */
@RunWith(RobolectricTestRunner.class)
public class AdminUsersTest {
    /**
     * Both maps are handed to the UserStore, which writes into them, so tests read clients
     * directly to see what the hub holds.
     */
    final Map<String, String> passwords = new HashMap<>();
    final Map<Integer, HubStandIn.Client> clients = new ConcurrentHashMap<>();
    UserStore hub;
    /**
     * Ids the tests expect the store to assign in setUp's order: me after the built-in groups,
     * then bob, then Family. The built-ins are taken as 1 Administrators and 2 Users.
     */
    static final int ME = 4, BOB = 5, FAMILY = 6;

    /** The admin session: each message crosses the codec both ways and the replies come back on the UI thread. */
    class Loop implements HubConnection {
        /**
         * The store answers synchronously, but each reply only reaches the app once the main
         * looper runs, so a test must idle before checking UI that reacts to it.
         */
        public void send(HubMessage message) {
            for (HubMessage reply : hub.answer(wire(message))) {
                HubMessage in = wire(reply);
                // All replies post to the same looper queue, so they run in the order the store
                // returned them.
                new Handler(Looper.getMainLooper()).post(() -> AppManager.runPendingTasks(in));
            }
        }
        /**
         * Only send carries traffic; these members return fixed values.
         */
        public ConnectionInfo getSession() { return null; }
        public QWHAHubExtraInfo getExtraInfo() { return null; }
        public void stop() { }
        public long getId() { return 20220506000000L; }
    }

    /**
     * Encodes, then decodes a copy trimmed to getLength, so every message and reply must survive
     * the codec round trip. The array from getData may be longer than what was written, which is
     * why it is copied to that length.
     */
    static HubMessage wire(HubMessage m) {
        ByteReader out = new ByteReader();
        MessageCodec.encode(m, out);
        return MessageCodec.decode(new ByteReader(Arrays.copyOf(out.getData(), (int) out.getLength())));
    }

    @Before
    public void setUp() {
        // Runs first so the codec can decode every message type that wire meets.
        MessageRegistry.registerMessages();
        hub = new UserStore(passwords, clients, new AtomicInteger(1));
        hub.setup("admin", "Administrators", "Users", "Guests", "me");
        hub.idOf("bob");
        // Sent to the store directly, without the codec, to create Family holding bob; FAMILY
        // assumes it takes the next id.
        hub.answer(new UserGroupList(new Descriptor(0, 5, "Family", ""), new int[0], new int[]{BOB}, new Permission[0]));
        // The session runs over Loop; every callback method is empty and onCheck always returns
        // false.
        AppManager.startSession(new Loop(), new ReaderCallback() {
            public void onStart(com.quavafen.hub.HubConnection c) { }
            public boolean onCheck(com.quavafen.hub.HubConnection c, HubMessage m) { return false; }
            public void onConnect(com.quavafen.hub.HubConnection c, ReaderCallback from, boolean ok) { }
        });
        // Names the acting user me with id ME, which the self-removal checks in a43 and a45 depend
        // on.
        AppManager.hubSettings = new QWHAHubSettings(RuntimeEnvironment.getApplication(), "hub", "me", ME, 1,
                new ConnectionConfig(ConnectionType.LibreStaticIp, "127.0.0.1:1", false), 1L, new byte[32], new byte[32], new byte[32], false, false);
        HelloRequest hello = new HelloRequest();
        hello.kernelInfo = new ConnectionInfo();
        hello.kernelInfo.clientId = 1;
        // Every list is empty except users, memberships and permissions, which come from the
        // store.
        HubState.initialize(hello, new QWHASettings(), new NamedChannel[0], new FileEntry[0], new RecordHeader[0],
                new LocaleDescriptor[0], new ProcedureDefinition[0], new RemoteConfig[0], new DeviceAdvertisement[0],
                new EndpointDescriptor[0], new ArrayList<>(), new ObjectInfo[0], new ActionGroup[0], new NamedItem[0],
                new NamedItem[0], new NamedItem[0], new NamedItem[0], new DeviceGroup[0], hub.userRecords(),
                hub.membershipPairs(), hub.permissionArray(), new DiscoveryRecord[0]);
    }

    @After
    public void tearDown() {
        // Clears open screens and shared AppManager state so the next test's session starts fresh.
        AppManager.finishActivitiesAbove(null);
        AppManager.resetState();
    }

    static void idle() {
        // Runs everything queued on the main looper, including replies posted by Loop.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T open(Class<T> screen, Object data) {
        // Set before the build, because setup creates, starts and resumes the screen at once.
        AppManager.pendingData = data;
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works with both AppCompat and platform AlertDialogs. It idles after the click so the reply
     * to any request it sends is applied.
     */
    static void press(int which) {
        Dialog d = dialog();
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    /** Taps row n of the latest list dialog (popup menu, chooser or icon list). */
    static void pick(int n) {
        Dialog d = dialog();
        // App-built list dialogs use lvUserGroups; otherwise the AlertDialog's own list is used,
        // which assumes an AppCompat dialog.
        ListView list = d.findViewById(R.id.lvUserGroups);
        if (list == null)
            list = ((androidx.appcompat.app.AlertDialog) d).getListView();
        // The row view is taken from the adapter, because the dialog's ListView has not laid out
        // any children in the test.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        idle();
    }

    /**
     * Matches the first row whose text contains the name rather than equals it, and fails if no
     * row does.
     */
    static void pick(String name) {
        ListView list = dialog().findViewById(R.id.lvUserGroups);
        for (int n = 0; n < list.getAdapter().getCount(); n++)
            if (list.getAdapter().getItem(n).toString().contains(name)) {
                pick(n);
                return;
            }
        throw new AssertionError(name + " not offered");
    }

    /**
     * Fires the bottom-navigation item's action as a tap would.
     */
    static void nav(Activity a, int item) {
        ((BottomNavigationView) a.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    boolean member(int group, int user) {
        for (int m : hub.members(group))
            if (m == user)
                return true;
        return false;
    }

    @Test
    public void a38ListsGroupsFirstThenUsers() {
        // Groups are listed before users. With four groups (Administrators, Users, Guests,
        // Family), row 0 is Administrators and admin is row 4.
        RecyclerView list = open(QWHAAdminUserListActivity.class, null).findViewById(R.id.lvUsers);
        // The RecyclerView creates no child views until measured and laid out, and name reads
        // children.
        layout(list);
        assertEquals(hub.users.size(), list.getAdapter().getItemCount());
        assertEquals("Administrators", name(list, 0));
        assertEquals("admin", name(list, 4));
    }

    @Test
    public void a39AddsUserInUserGroupWithDefaultClient() {
        // A new record with id -1 and group list [2]. The name is padded with spaces, and the
        // store later finds it as carol.
        Activity screen = open(QWHAAdminUserActivity.class, new IdSelector(new UserRecord(-1, 1, ""), new ArrayList<>(Arrays.asList(2))));
        ((EditText) screen.findViewById(R.id.userNameEdit)).setText(" carol ");
        // Switching to the clients tab saves the new user, which then finishes the screen.
        nav(screen, R.id.sec_user_edit_clients);
        int carol = hub.find("carol").id;
        assertTrue(member(2, carol));
        assertEquals(1, clients.values().stream().filter(c -> c.userId == carol).count());
        assertNotNull(HubState.getUserGroup(carol));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void a40AddsGroupAndRefusesTakenOrBlankName() {
        Activity screen = open(QWHAAdminUserActivity.class, new IdSelector(new UserRecord(-1, 5, ""), new ArrayList<>()));
        EditText name = screen.findViewById(R.id.userNameEdit);
        // Differs from the built-in Users only by case, and the hub's name-conflict error is
        // shown.
        name.setText("USERS");
        nav(screen, R.id.sec_user_edit_clients);
        assertEquals(screen.getString(R.string.QWHA_RES_ERR_NAME_CONFLICT), ShadowToast.getTextOfLatestToast());
        // A blank name is refused with ERR_EMPTY_NAME, and the screen stays open.
        name.setText("  ");
        nav(screen, R.id.sec_user_edit_clients);
        assertEquals(screen.getString(R.string.ERR_EMPTY_NAME), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        name.setText("Kids");
        nav(screen, R.id.sec_user_edit_clients);
        // The group keeps the flags it was opened with.
        assertEquals(5, hub.find("Kids").flags);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void a41SetsPrivilegesButNotOfBuiltIns() {
        Activity screen = open(QWHAAdminUserActivity.class, HubState.getUserGroup(BOB));
        screen.findViewById(R.id.lPrivileges).performClick();
        // The second privilege row; saving gives bob 0x101 in both the store and HubState.
        pick(1); // add device
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0x101, hub.users.get(BOB).flags);
        assertEquals(0x101, HubState.getUserGroup(BOB).accessLevel);

        // Group 2 is built in: its flags stay 5 and the built-in error dialog is shown.
        screen = open(QWHAAdminUserActivity.class, HubState.getUserGroup(2));
        screen.findViewById(R.id.lPrivileges).performClick();
        pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, hub.users.get(2).flags);
        assertTrue(shown(screen.getString(R.string.ERR_SECURITY_MODIFY_BUILT_IN)));
    }

    @Test
    public void a42JoinsAndLeavesGroup() {
        Activity screen = open(QWHAAdminUserGroupListActivity.class, HubState.getUserGroup(BOB));
        screen.findViewById(R.id.addButton).performClick();
        pick("Administrators");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(member(1, BOB));
        RecyclerView list = screen.findViewById(R.id.lvUserGroups);
        layout(list);
        // The row's remove button asks for confirmation before bob leaves.
        row(list, "Administrators").findViewById(R.id.btnRemove).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(member(1, BOB));
    }

    @Test
    public void a43AddsMemberButKeepsYouInAdminGroup() {
        Activity screen = open(QWHAAdminUserGroupMemberActivity.class, HubState.getUserGroup(FAMILY));
        screen.findViewById(R.id.addButton).performClick();
        // Adds me to Family after confirmation.
        pick("me");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(member(FAMILY, ME));

        screen = open(QWHAAdminUserGroupMemberActivity.class, HubState.getUserGroup(1));
        RecyclerView list = screen.findViewById(R.id.lvUserGroups);
        layout(list);
        // Removing yourself from group 1 is refused: the error shows and the store keeps the
        // membership.
        row(list, "me").findViewById(R.id.btnRemove).performClick();
        idle();
        assertTrue(shown(screen.getString(R.string.ERR_USER_REMOVE_SELF_FROM_ADMIN_GROUP)));
        assertTrue(member(1, ME));
    }

    @Test
    public void a44GrantsReadOnAUserToAGroup() {
        QWHAAdminUserObjectPermissionActivity.launch(open(QWHAAdminUserListActivity.class, null), HubState.getUserGroup(FAMILY));
        Activity screen = open(QWHAAdminUserObjectPermissionActivity.class, null);
        shadowOf(screen).clickMenuItem(R.id.miNew);
        idle();
        // First chooser row is picked by the enum's ordinal, then bob, then the read row.
        pick(SecObjectType.SEC_OBJ_USER.ordinal());
        pick("bob");
        pick(1); // read
        press(DialogInterface.BUTTON_POSITIVE);
        Permission p = hub.permissionArray()[0];
        // Compared as one string so a failure shows all three values: 6/5/8192.
        assertEquals(FAMILY + "/" + BOB + "/" + 0x2000, p.startIndex + "/" + p.endIndex + "/" + p.flags);
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvObjects)).getAdapter().getCount());
    }

    @Test
    public void a45RemovesUserButASuperUserNotThemself() {
        Activity screen = open(QWHAAdminUserActivity.class, HubState.getUserGroup(BOB));
        // Removing bob needs confirmation and finishes the screen once it is done.
        nav(screen, R.id.sec_user_edit_remove);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(hub.users.get(BOB));
        assertNull(HubState.getUserGroup(BOB));
        assertTrue(screen.isFinishing());

        screen = open(QWHAAdminUserActivity.class, HubState.getUserGroup(ME)); // the first admin, a super user
        // No confirmation comes first: the refusal shows straight away.
        nav(screen, R.id.sec_user_edit_remove);
        assertTrue(shown(screen.getString(R.string.ERR_ADMIN_REMOVE_SELF)));
        assertNotNull(hub.users.get(ME));
    }

    @Test
    public void a46NewClientTextImportsAsThatClientAndBlocksAnother() throws Exception {
        Activity screen = open(QWHAAdminUserClientListActicity.class,
                new QWHAAdminUserClientListActicity.ClientListState(HubState.getUserGroup(BOB), new ClientInfoEntry[0]));
        screen.findViewById(R.id.addButton).performClick();
        idle(); // the dialog's show message sets its Ok handler
        // The name field is the dialog's EditText that starts out empty.
        view(EditText.class, "").setText("tablet");
        press(DialogInterface.BUTTON_POSITIVE);
        HubStandIn.Client client = clients.values().iterator().next();
        assertEquals("tablet", client.name);
        // The dialog shows text starting with this marker; importing it must yield the new
        // client's id and bob's user id.
        QWHAHubSettings imported = QWHAHubSettings.fromText(view(TextView.class, "-----BEGIN HUB CLIENT-----").getText().toString());
        assertEquals(client.clientId, imported.getClientId());
        assertEquals(BOB, imported.getUserId());

        // A second add is refused while the store still holds only one client.
        screen.findViewById(R.id.addButton).performClick();
        idle();
        assertTrue(shown(screen.getString(R.string.ERR_MOBILE_CLIENT_ADD)));
        assertEquals(1, clients.size());
    }

    @Test
    public void a47RenamesAndRemovesPairedClient() {
        // Gives bob a named client in the store and marks it as paired with a device. The store's
        // own list reply is then used as the screen's input.
        hub.answer(new ClientNameRequest(BOB, "phone"));
        clients.values().iterator().next().device = "device-1";
        ClientListMessage list = (ClientListMessage) hub.answer(new CountMessage(BOB)).get(0);
        Activity screen = open(QWHAAdminUserClientListActicity.class,
                new QWHAAdminUserClientListActicity.ClientListState(HubState.getUserGroup(BOB), list.clients));
        RecyclerView rows = screen.findViewById(R.id.lvClients);
        layout(rows);
        // Tapping the row opens the edit dialog: positive renames, and after relayout neutral
        // removes the client from both the store and the list.
        rows.getChildAt(0).performClick();
        view(EditText.class, "phone").setText("old phone");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("old phone", clients.values().iterator().next().name);
        layout(rows);
        rows.getChildAt(0).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(clients.isEmpty());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void accountPasswordMustMatchHave8CharsAndANonLetter() {
        BaseHubActivity screen = open(QWHAAdminUserListActivity.class, null);
        // A mismatch is reported first. 'abcde1' has only six characters and 'abcdefgh' has no
        // non-letter, so both fail the rule.
        assertFalse(UserAccountDialog.isPasswordValid(screen, "abcdefg1", "abcdefg2"));
        assertTrue(shown(screen.getString(R.string.ACCOUNT_ERR_PASSWORD_MISMATCH)));
        assertFalse(UserAccountDialog.isPasswordValid(screen, "abcde1", "abcde1"));
        assertFalse(UserAccountDialog.isPasswordValid(screen, "abcdefgh", "abcdefgh"));
        assertTrue(shown(screen.getString(R.string.ACCOUNT_ERR_PASSWORD_RULE)));
        assertTrue(UserAccountDialog.isPasswordValid(screen, "abcdefg1", "abcdefg1"));
    }

    static void layout(android.view.View v) {
        // Measures with spec 0, which is UNSPECIFIED, then lays out at 1000 by 4000 so every row
        // fits and is bound.
        v.measure(0, 0);
        v.layout(0, 0, 1000, 4000);
    }

    static String name(RecyclerView list, int n) {
        // Reads only children that are laid out, so callers lay the list out first.
        return ((TextView) list.getChildAt(n).findViewById(R.id.txtName)).getText().toString();
    }

    static android.view.View row(RecyclerView list, String name) {
        for (int n = 0; n < list.getChildCount(); n++)
            if (name(list, n).equals(name))
                return list.getChildAt(n);
        throw new AssertionError(name + " not listed");
    }

    /** The first view of this type in the latest dialog whose text starts with the given one. */
    static <V extends TextView> V view(Class<V> type, String start) {
        // Breadth-first search from the decor view; the first match in that order wins.
        java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<>();
        queue.add(dialog().getWindow().getDecorView());
        while (!queue.isEmpty()) {
            android.view.View v = queue.poll();
            if (type.isInstance(v) && ((TextView) v).getText().toString().startsWith(start))
                return type.cast(v);
            if (v instanceof android.view.ViewGroup)
                for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++)
                    queue.add(((android.view.ViewGroup) v).getChildAt(n));
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + start);
    }

    static boolean shown(String text) {
        // view throws when nothing matches, so a missing text fails with an AssertionError instead
        // of returning false.
        return dialog().isShowing() && view(TextView.class, text) != null;
    }
}
