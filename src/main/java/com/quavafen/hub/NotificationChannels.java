/*
 * Registers eight notification channels on Android 8.0 (O) and later, and exposes lookup tables
 * that follow the same level order. createChannels first creates each channel with a name from
 * resources and an importance, then runs updateChannel on each to adjust its importance and badge
 * flag. The three public arrays run in parallel from index 0 (START) to 7 (ALERT_SEVERE).
 * notificationActions holds the exact strings used as channel ids, so one index selects a channel
 * id, a status bar icon and an alert icon together. On earlier releases nothing is registered.
 */
package com.quavafen.hub;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationChannels {

    /**
     * Entries are the channel ids given to createChannel, ordered from least to most severe; both
     * icon arrays use the same index.
     */
    public static final String[] notificationActions = {
        "com.quavafen.qwha.notification.START",
        "com.quavafen.qwha.notification.DEBUG",
        "com.quavafen.qwha.notification.INFO",
        "com.quavafen.qwha.notification.ALERT_LOW",
        "com.quavafen.qwha.notification.ALERT_GUARDED",
        "com.quavafen.qwha.notification.ALERT_ELEVATED",
        "com.quavafen.qwha.notification.ALERT_HIGH",
        "com.quavafen.qwha.notification.ALERT_SEVERE"
    };

    /**
     * Levels 0 to 2 use the plain icon, 3 and 4 the warning icon, and 5 to 7 the alarm icon.
     */
    public static final int[] notificationIcons = {
        R.drawable.icon_app_notify,
        R.drawable.icon_app_notify,
        R.drawable.icon_app_notify,
        R.drawable.icon_app_notify_warn,
        R.drawable.icon_app_notify_warn,
        R.drawable.icon_app_notify_alarm,
        R.drawable.icon_app_notify_alarm,
        R.drawable.icon_app_notify_alarm
    };

    /**
     * Index 0 and index 1 share alert_1; from index 1 on, index i uses alert_i, e.g. index 4 gives
     * alert_4.
     */
    public static final int[] alertIcons = {
        R.drawable.alert_1,
        R.drawable.alert_1,
        R.drawable.alert_2,
        R.drawable.alert_3,
        R.drawable.alert_4,
        R.drawable.alert_5,
        R.drawable.alert_6,
        R.drawable.alert_7
    };

    /**
     * The NewApi lint check is silenced because NotificationChannel exists only from O, and this
     * is reached only inside createChannels' SDK check.
     */
    @SuppressLint("NewApi")
    private static void createChannel(Context context, NotificationManager notMan, String id, int nameId, int level) {
        NotificationChannel mChannel = new NotificationChannel(id, context.getString(nameId), level);
        // IMPORTANCE_NONE is 0, so the START and DEBUG channels show no badge and every other
        // channel does.
        mChannel.setShowBadge(level > 0);
        notMan.createNotificationChannel(mChannel);
    }

    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            createChannel(context, notMan, "com.quavafen.qwha.notification.START", R.string.NOTIFICATION_CHANNEL_ID_START, NotificationManager.IMPORTANCE_NONE);
            createChannel(context, notMan, "com.quavafen.qwha.notification.DEBUG", R.string.NOTIFICATION_CHANNEL_ID_DEBUG, NotificationManager.IMPORTANCE_NONE);
            createChannel(context, notMan, "com.quavafen.qwha.notification.INFO", R.string.NOTIFICATION_CHANNEL_ID_INFO, NotificationManager.IMPORTANCE_MIN);
            createChannel(context, notMan, "com.quavafen.qwha.notification.ALERT_LOW", R.string.NOTIFICATION_CHANNEL_ID_ALERT_LOW, NotificationManager.IMPORTANCE_LOW);
            createChannel(context, notMan, "com.quavafen.qwha.notification.ALERT_GUARDED", R.string.NOTIFICATION_CHANNEL_ID_ALERT_GUARDED, NotificationManager.IMPORTANCE_DEFAULT);
            createChannel(context, notMan, "com.quavafen.qwha.notification.ALERT_ELEVATED", R.string.NOTIFICATION_CHANNEL_ID_ALERT_ELEVATED, NotificationManager.IMPORTANCE_HIGH);
            createChannel(context, notMan, "com.quavafen.qwha.notification.ALERT_HIGH", R.string.NOTIFICATION_CHANNEL_ID_ALERT_HIGH, NotificationManager.IMPORTANCE_HIGH);
            createChannel(context, notMan, "com.quavafen.qwha.notification.ALERT_SEVERE", R.string.NOTIFICATION_CHANNEL_ID_ALERT_SEVERE, NotificationManager.IMPORTANCE_HIGH);

            // The second pass runs on every call, including for channels that already existed from
            // an earlier run.
            updateChannel(notMan, "com.quavafen.qwha.notification.START", NotificationManager.IMPORTANCE_NONE);
            updateChannel(notMan, "com.quavafen.qwha.notification.DEBUG", NotificationManager.IMPORTANCE_NONE);
            updateChannel(notMan, "com.quavafen.qwha.notification.INFO", NotificationManager.IMPORTANCE_MIN);
            updateChannel(notMan, "com.quavafen.qwha.notification.ALERT_LOW", NotificationManager.IMPORTANCE_LOW);
            updateChannel(notMan, "com.quavafen.qwha.notification.ALERT_GUARDED", NotificationManager.IMPORTANCE_DEFAULT);
            updateChannel(notMan, "com.quavafen.qwha.notification.ALERT_ELEVATED", NotificationManager.IMPORTANCE_HIGH);
            updateChannel(notMan, "com.quavafen.qwha.notification.ALERT_HIGH", NotificationManager.IMPORTANCE_HIGH);
            updateChannel(notMan, "com.quavafen.qwha.notification.ALERT_SEVERE", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @SuppressLint("NewApi")
    private static void updateChannel(NotificationManager notMan, String id, int importance)
    {
        // Null means no channel with this id is registered, and then nothing changes.
        NotificationChannel mChannel = notMan.getNotificationChannel(id);
        if (mChannel != null) {
            // With NONE=0, MIN=1, LOW=2, DEFAULT=3 and HIGH=4, importance changes only if the
            // requested value is above 0 and the current one is 1 to 3. For example, ALERT_LOW
            // asks for 2, so a channel now at 3 becomes 2, while one at 4 or 0 stays as it is.
            if (importance > 0) {
                int imp = mChannel.getImportance();
                if (imp < NotificationManager.IMPORTANCE_HIGH && imp > 0) {
                    mChannel.setImportance(importance);
                }
            }
            mChannel.setShowBadge(importance > 0);
        }
    }
}
