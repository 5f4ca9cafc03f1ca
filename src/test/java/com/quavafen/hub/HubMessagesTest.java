package com.quavafen.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.protocol.ConnectionConfig;
import app.protocol.ConnectionType;
import app.protocol.SecObjectType;
import app.protocol.Severity;
import app.storage.FileStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.function.BooleanSupplier;

import hubstandin.HubStandIn;

/** H23-H25 and the H3 badge: a saved hub's messages, read marks and notifications, run through the screens by the host. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HubMessagesTest {
    /**
     * The Robolectric application that both the settings and agreement files are written to and
     * the host's screens run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Drives the app by text commands such as "tap btnmsg", "back", "wait 40" and "notification";
     * screen() gives its visible text and top() its front activity.
     */
    private final Console host = new Console();
    private HubStandIn hub;

    /** A saved hub on the stand-in, whose log holds its start message (unread); agreements accepted. */
    @Before
    public void savedHub() throws Exception {
        // Port 0 is passed in, and the hub's actual port is read back from getPort when the
        // connection address is built.
        hub = new HubStandIn(0).start();
        // The client's user id, client id, key and bridge key all come from the hub, so the saved
        // setting matches the account the hub knows.
        HubStandIn.Client client = hub.addClient("admin", "");
        QWHAHubSettings settings = new QWHAHubSettings(app, "Home", "admin", client.userId, client.clientId,
                new ConnectionConfig(ConnectionType.LibreStaticIp, "127.0.0.1:" + hub.getPort(), false),
                hub.mac, client.key, client.bridgeKey, new byte[32], false, false);
        // Clears the renew flag so the launch goes straight to the hub.
        settings.setRenewRequired(false);
        // Reads the stored list, adds or replaces this hub in it, and writes it back, so the app
        // finds it on launch.
        QWHAHubSettingsList list = HubConfigStore.getSettings(app);
        list.updateHub(settings);
        HubConfigStore.saveConfig(app, list);
        // Agreement versions written ahead of launch so the app does not stop on its agreement
        // screens.
        QWHAIndexActivity.AgreementVersions accepted = new QWHAIndexActivity.AgreementVersions();
        accepted.eulaVersion = 1;
        accepted.privacyVersion = 6;
        FileStore.writeObject(app, "AgreementVersions", accepted);
        // Marks the package as exempt from battery optimisation in the shadow PowerManager.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @After
    public void end() throws Exception {
        // The host quits first, so the app's session ends before the hub it talks to goes away.
        host.quit();
        hub.close();
    }

    /** Lets the app and the stand-in run (the clock moves on) until done, up to about 12 s. */
    private void await(String what, BooleanSupplier done) throws Exception {
        // Each step moves the clock 40 ms, so 300 steps give 300 × 40 = 12 000 ms; the loop stops
        // early once done holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            host.step("wait 40");
        }
        // done is asked once more, so a condition that became true on the last step still passes.
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Null when the position has no bound view holder, for example before the adapter has data.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Passes null on for an unbound row, which lets await conditions compare it with equals
     * without a null check.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHubRowCountsTheUnreadAndItsMessageButtonListsTheMessages() throws Exception {
        // One high-severity alert is logged before launch, so together with the start message
        // there are two rows.
        hub.messageLog.log(Severity.AlertHigh, SecObjectType.SEC_OBJ_USER, 7, "alice", "USER_ADDED");
        host.launch();
        // The spaces around the count keep a 10 or 21 on screen from matching.
        await("the badge: one unread at the highest severity", () -> host.screen().contains(" 1 "));
        host.step("tap btnmsg");
        // Looked up once; await then keeps reading rows from this same view as they are bound.
        RecyclerView list = host.top().findViewById(R.id.lvMessages);
        await("the newest row's text from the hub's strings and names",
                () -> "alice was added".equals(text(list, 0, R.id.textContent)));
        assertEquals("alice", text(list, 0, R.id.textSource));
        // The icon must be the resource at the AlertHigh ordinal of alertIcons, checked through
        // the drawable's source resource id.
        assertEquals(NotificationChannels.alertIcons[Severity.AlertHigh.ordinal()],
                shadowOf(((ImageView) row(list, 0).findViewById(R.id.iconSeverity)).getDrawable()).getCreatedFromResId());
        // The older start message lies below the new alert.
        assertEquals(app.getString(R.string.NOTIFICATION_SYSTEM_SYS_RESTART), text(list, 1, R.id.textContent));

        host.step("back");
        // The rows must not appear twice, even though this open also fetches from the hub.
        host.step("tap btnmsg"); // the second open lists the rows it saved, each once, newest first
        RecyclerView saved = host.top().findViewById(R.id.lvMessages);
        await("the saved rows", () -> "alice was added".equals(text(saved, 0, R.id.textContent)));
        assertEquals(app.getString(R.string.NOTIFICATION_SYSTEM_SYS_RESTART), text(saved, 1, R.id.textContent));
    }

    @Test
    public void markAllReadMovesTheHubsReadMarkAndClearsTheBadge() throws Exception {
        // log returns the entry, and its hash serves as the sequence number that the read mark is
        // later compared with.
        long last = 0;
        for (int i = 0; i < 30; i++)
            last = hub.messageLog.log(Severity.Info, SecObjectType.SEC_OBJ_USER, 7, "alice", "USER_ADDED").hash;
        final long newest = last;
        host.launch();
        // The badge must show the same number as newest.
        await("the badge", () -> host.screen().contains(" " + newest + " "));
        host.step("tap btnmsg");
        await("the rows saved", () -> host.screen().contains("alice was added"));
        host.step("back");
        host.step("tap btnmsg"); // the bar works on the rows read back
        BottomNavigationView nav = host.top().findViewById(R.id.navigationView);
        // Opened at the top with newest first, no unread row can lie above, so up is disabled and
        // down enabled.
        await("the bar while unread rows are out of view", () -> nav.getVisibility() == View.VISIBLE);
        assertTrue(nav.getMenu().findItem(R.id.nav_down).isEnabled());
        assertFalse(nav.getMenu().findItem(R.id.nav_up).isEnabled());
        // Opening and reading the list leaves the hub's read mark at 0; only the mark-all action
        // below moves it.
        assertEquals(0, hub.messageLog.getReadSeq());
        LinearLayoutManager rows = (LinearLayoutManager) ((RecyclerView) host.top().findViewById(R.id.lvMessages)).getLayoutManager();
        // Taken before the tap so the await below compares against the position before scrolling.
        int shown = rows.findLastVisibleItemPosition();
        host.step("tap nav_down");
        await("Next scrolls down to an unread row", () -> rows.findLastVisibleItemPosition() > shown);

        host.step("tap nav_mark_read_all");
        // Mark-all must send the newest sequence to the hub as its read mark.
        await("the hub's read mark at the newest message", () -> hub.messageLog.getReadSeq() == newest);
        // With nothing unread left, the bar is hidden rather than disabled.
        assertEquals(View.GONE, nav.getVisibility());
        host.step("back");
        // Back on the hub list, the count no longer appears.
        await("no badge", () -> !host.screen().contains(" " + newest + " "));
    }

    @Test
    public void aMessageLoggedWhileTheAppIsAwayRaisesANotificationWhoseTapOpensTheMessages() throws Exception {
        host.launch();
        await("the restart message on the badge", () -> host.screen().contains(" 1 "));
        host.step("back"); // the app closes; its service keeps the hub's session

        hub.messageLog.log(Severity.AlertHigh, SecObjectType.SEC_OBJ_USER, 7, "alice", "USER_ADDED");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The channel is picked by severity ordinal, the same index used for alertIcons in the
        // first test.
        String alertChannel = NotificationChannels.notificationActions[Severity.AlertHigh.ordinal()];
        // Exactly one notification is required, so the start message, already shown on the badge,
        // must not raise one of its own.
        await("a notification on the alert channel", () -> shadowOf(notifications).size() == 1
                && alertChannel.equals(shadowOf(notifications).getAllNotifications().get(0).getChannelId()));
        // Taps the posted notification, which must put the message screen on top.
        host.step("notification");
        assertTrue(host.top() instanceof QWHAMessageActivity);
        RecyclerView list = host.top().findViewById(R.id.lvMessages);
        await("the alert listed", () -> "alice was added".equals(text(list, 0, R.id.textContent)));
    }
}
