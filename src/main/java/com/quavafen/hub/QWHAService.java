package com.quavafen.hub;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.LongSparseArray;

import androidx.core.app.NotificationCompat;

import java.util.TreeMap;

import app.protocol.LongInfoMessage;
import app.protocol.LongPairMessage;
import app.protocol.MessageBatch2;
import app.protocol.MessageBatch3;
import app.protocol.ReportEntry;
import app.protocol.TimestampMessage;
import codec.HubMessage;

/**
 * Background messaging service. It keeps one "RemoteMessaging" session (QWHAHubConnection) per
 * saved hub, counts each hub's unread messages per severity level, raises a notification for new
 * ones and reports the counts to the subscribed hub list (what=5) or that the hub list changed
 * (what=6). The start and read marks of each hub are kept in MessageStatus.db.
 * Activities talk to it through the static remote* calls, which are start commands.
 */
public class QWHAService extends Service {

    /**
     * One hub's marks as the hub list shows them: unread.sequence is the read mark and
     * unread.messages the unread count per severity level.
     */
    static class HubState {
        long hub;
        long start;
        MessageBatch3 unread;

        HubState(long hub, long start, MessageBatch3 unread) {
            this.hub = hub;
            this.start = start;
            this.unread = unread;
        }
    }

    /**
     * The highest severity level with unread messages (an index into the NotificationChannels
     * arrays) and its count. A null state, or nothing unread, gives a count of 0.
     */
    static class UnreadSummary {
        int maxCount;
        int maxIndex;

        UnreadSummary(HubState state) {
            if (state != null && state.unread != null && state.unread.messages != null) {
                for (int i = state.unread.messages.length - 1; i >= 0; i--) {
                    if (state.unread.messages[i] > 0) {
                        maxIndex = i;
                        maxCount = state.unread.messages[i];
                        break;
                    }
                }
            }
        }
    }

    private static final int CMD_SUBSCRIBE = 1;
    private static final int CMD_UNSUBSCRIBE = 2;
    private static final int CMD_REFRESH = 3;
    private static final int CMD_UPDATE = 4;
    private static final int MSG_HUB_STATE = 5;
    private static final int MSG_HUBS_CHANGED = 6;

    private static final int[] levelNames = {
        R.string.NOTIFICATION_CHANNEL_ID_START,
        R.string.NOTIFICATION_CHANNEL_ID_DEBUG,
        R.string.NOTIFICATION_CHANNEL_ID_INFO,
        R.string.NOTIFICATION_CHANNEL_ID_ALERT_LOW,
        R.string.NOTIFICATION_CHANNEL_ID_ALERT_GUARDED,
        R.string.NOTIFICATION_CHANNEL_ID_ALERT_ELEVATED,
        R.string.NOTIFICATION_CHANNEL_ID_ALERT_HIGH,
        R.string.NOTIFICATION_CHANNEL_ID_ALERT_SEVERE
    };

    /**
     * Per hub: its state, its session, and its unread messages (hash to level) above the read mark.
     */
    private static final class HubEntry {
        HubState state;
        QWHAHubConnection connection;
        final TreeMap<Long, Integer> unread = new TreeMap<>();
    }

    private final LongSparseArray<HubEntry> hubs = new LongSparseArray<>();
    private Messenger client;
    private MessageStatusDbHelper dbHelper;

    public static void remoteSubscribe(Context context, Messenger messenger) {
        context.startService(command(context, CMD_SUBSCRIBE).putExtra("Messenger", messenger));
    }

    public static void remoteUnsubscribe(Context context) {
        context.startService(command(context, CMD_UNSUBSCRIBE));
    }

    public static void remoteRefresh(Context context) {
        context.startService(command(context, CMD_REFRESH));
    }

    public static void remoteUpdate(Context context, long mac, long since, MessageBatch3 unread) {
        context.startService(command(context, CMD_UPDATE).putExtra("Hub", mac).putExtra("Start", since)
                .putExtra("Last", unread.sequence).putExtra("Unread", unread.messages));
    }

    private static Intent command(Context context, int what) {
        return new Intent(context, QWHAService.class).putExtra("What", what);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.service = this;
        NotificationChannels.createChannels(this);
        dbHelper = new MessageStatusDbHelper(this);
        LaunchInfo[] saved = dbHelper.loadAll();
        if (saved != null) {
            for (LaunchInfo info : saved) {
                HubEntry entry = new HubEntry();
                entry.state = new HubState(info.hubMac, info.stateSince, new MessageBatch3(info.readSeq, new int[8]));
                hubs.put(info.hubMac, entry);
            }
        }
        updateConnections();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getIntExtra("What", 0)) {
                case CMD_SUBSCRIBE:
                    client = intent.getParcelableExtra("Messenger");
                    for (int i = 0; i < hubs.size(); i++) {
                        sendHubState(hubs.valueAt(i).state);
                    }
                    break;

                case CMD_UNSUBSCRIBE:
                    client = null;
                    break;

                case CMD_REFRESH:
                    updateConnections();
                    break;

                case CMD_UPDATE: {
                    long mac = intent.getLongExtra("Hub", 0);
                    HubEntry entry = hubs.get(mac);
                    if (entry != null) {
                        entry.state.start = intent.getLongExtra("Start", 0);
                        setReadMark(entry, intent.getLongExtra("Last", 0));
                    }
                } break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < hubs.size(); i++) {
            if (hubs.valueAt(i).connection != null) {
                hubs.valueAt(i).connection.stop();
            }
        }
        if (AppManager.service == this) {
            AppManager.service = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Looper getLooper() {
        return getMainLooper();
    }

    /**
     * The hub list was changed while the centre screen is absent: follow it and tell the client.
     */
    public void sendHubSettingsRefresh() {
        updateConnections();
        sendToClient(Message.obtain(null, MSG_HUBS_CHANGED));
    }

    /**
     * The hub's session is up: send the marks, then ask for everything after the read mark. The
     * counts are rebuilt from what the hub sends back.
     */
    public void sendSessionStatus(long mac, QWHAHubConnection connection) {
        HubEntry entry = hubs.get(mac);
        if (entry == null) {
            return;
        }
        entry.unread.clear();
        long readSeq = entry.state.unread.sequence;
        connection.send(new LongPairMessage(readSeq, entry.state.start));
        connection.send(new TimestampMessage(readSeq));
    }

    public void onIncomingMessage(QWHAHubConnection connection, HubMessage message) {
        long mac = connection.getSettings().getMac();
        HubEntry entry = hubs.get(mac);
        if (entry == null) {
            return;
        }
        if (message.getTypeId() == 20006) {
            // Only stored messages (mode 0) above the read mark count as unread.
            int newLevel = -1;
            for (ReportEntry report : ((MessageBatch2) message).messages) {
                if (report.mode == 0 && report.hash > entry.state.unread.sequence && !entry.unread.containsKey(report.hash)) {
                    entry.unread.put(report.hash, report.level.ordinal());
                    newLevel = Math.max(newLevel, report.level.ordinal());
                }
            }
            if (newLevel >= 0) {
                countUnread(entry);
                notifyUnread(connection.getSettings(), entry, newLevel);
                sendHubState(entry.state);
            }
        } else if (message.getTypeId() == 20007) {
            LongInfoMessage info = (LongInfoMessage) message;
            entry.state.start = info.id;
            setReadMark(entry, info.info.seq);
        }
    }

    /**
     * Starts a session for each saved hub that has none, and drops the sessions, marks and
     * notifications of hubs that are no longer saved.
     */
    private void updateConnections() {
        QWHAHubSettings[] list = HubConfigStore.getSettings(this).getHubs();
        LongSparseArray<HubEntry> kept = new LongSparseArray<>();
        for (int i = 0; i < list.length; i++) {
            long mac = list[i].getMac();
            HubEntry entry = hubs.get(mac);
            if (entry == null) {
                entry = new HubEntry();
                entry.state = new HubState(mac, 0, new MessageBatch3(0, new int[8]));
            }
            if (entry.connection == null) {
                entry.connection = new QWHAHubConnection(this, list[i], this, i);
                entry.connection.start();
            }
            kept.put(mac, entry);
            hubs.remove(mac);
        }
        for (int i = 0; i < hubs.size(); i++) {
            if (hubs.valueAt(i).connection != null) {
                hubs.valueAt(i).connection.stop();
            }
            dbHelper.deleteByMac(hubs.keyAt(i));
            getNotificationManager().cancel(Long.hashCode(hubs.keyAt(i)));
        }
        hubs.clear();
        for (int i = 0; i < kept.size(); i++) {
            hubs.put(kept.keyAt(i), kept.valueAt(i));
        }
    }

    /**
     * Moves the read mark, forgets what is now read, stores the marks and reports the new counts.
     * With nothing unread left, the hub's notification is removed.
     */
    private void setReadMark(HubEntry entry, long readSeq) {
        entry.state.unread.sequence = readSeq;
        entry.unread.headMap(readSeq, true).clear();
        countUnread(entry);
        dbHelper.saveStatus(entry.state.hub, entry.state.start, readSeq);
        if (entry.unread.isEmpty()) {
            getNotificationManager().cancel(Long.hashCode(entry.state.hub));
        }
        sendHubState(entry.state);
    }

    private static void countUnread(HubEntry entry) {
        int[] counts = new int[8];
        for (int level : entry.unread.values()) {
            counts[level]++;
        }
        entry.state.unread.messages = counts;
    }

    /**
     * One notification per hub, on the channel of the newest messages' level. A tap opens the
     * hub's messages through QWHAIndexActivity.
     */
    private void notifyUnread(QWHAHubSettings hub, HubEntry entry, int level) {
        Intent intent = new Intent(this, QWHAIndexActivity.class)
                .putExtra("What", 6)
                .putExtra("Hub", entry.state.hub)
                .putExtra("Start", entry.state.start)
                .putExtra("Last", entry.state.unread.sequence)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, Long.hashCode(entry.state.hub), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannels.notificationActions[level])
                .setSmallIcon(NotificationChannels.notificationIcons[level])
                .setContentTitle(hub.getHubName())
                .setContentText(getString(levelNames[level]))
                .setNumber(entry.unread.size())
                .setContentIntent(pending)
                .setAutoCancel(true);
        getNotificationManager().notify(Long.hashCode(entry.state.hub), builder.build());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void sendHubState(HubState state) {
        Message msg = Message.obtain(null, MSG_HUB_STATE);
        Bundle bundle = new Bundle();
        bundle.putLong("Hub", state.hub);
        bundle.putLong("Start", state.start);
        bundle.putLong("Last", state.unread.sequence);
        bundle.putIntArray("Unread", state.unread.messages);
        msg.setData(bundle);
        sendToClient(msg);
    }

    private void sendToClient(Message msg) {
        if (client != null) {
            try {
                client.send(msg);
            } catch (RemoteException e) {
                client = null;
            }
        }
    }
}
