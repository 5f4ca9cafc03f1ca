/*
 * Static helpers used by the admin screens to open user lists, edit group membership, remove
 * devices and drive an over-the-air update check. Each action that talks to the hub builds a
 * protocol message, wraps it in a step object and queues it with AppManager.addPendingTask. The
 * result arrives later in a callback that updates the UI or passes a result code on. Group edits
 * read the current member list from HubState, send a full replacement array and broadcast it
 * through EventBroadcaster only after a zero result. The update flow starts in checkOtaUpdate or
 * checkUpdateSupport: it ends in showOtaUpdateDialog when a newer value is found, and otherwise
 * falls back to confirmOtaUpgrade and sendOtaCheck.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.DescriptionFormatter;
import app.device.IdSelector;
import app.devicecmd.ForwardReplyStep;
import app.devicecmd.IndexedRequestStep;
import app.devicecmd.MaskedResultWaiter;
import app.devicecmd.ResponseWaiter;
import app.hvac.ConfigFlags;
import app.hvac.RemoteConfig;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import codec.HubMessage;
import app.protocol.AccessEntry;
import app.protocol.ClientListMessage;
import app.protocol.GroupMembersMessage;
import app.protocol.IndexMessage;
import app.protocol.NoopMessage;
import app.protocol.SlotMessage;
import app.protocol.Timestamp;
import app.protocol.UserRecord;
import app.protocol.VersionMessage;

import java.util.ArrayList;
import java.util.Arrays;

public final class AdminUserActions {
    /**
     * Starts the user activity with a selector built from a record of id -1, short value 5 and an
     * empty string, plus an empty group list; the variant below differs only in the short value 1
     * and a list holding 2.
     */
    static void openUserListAll(final BaseHubActivity activity) {
        final UserRecord rec = new UserRecord(-1, (short) 5, "");
        final ArrayList<Integer> groupIds = new ArrayList<Integer>();

        QWHAAdminUserActivity.startWithSelector(activity, new IdSelector(rec, groupIds));
    }

    static void openUserListGroupTwo(final BaseHubActivity activity) {
        final UserRecord rec = new UserRecord(-1, (short) 1, "");
        final ArrayList<Integer> groupIds = new ArrayList<Integer>();
        groupIds.add(2);

        QWHAAdminUserActivity.startWithSelector(activity, new IdSelector(rec, groupIds));
    }

    /**
     * The click sends the whole new member list for the group, not a single addition, so the list
     * is rebuilt from HubState when the button is pressed rather than when the dialog opens.
     */
    static void confirmAddGroupMember(
            final BaseHubActivity activity,
            final int groupId,
            final int memberId,
            final ReaderCallback.ProgressListener callback) {
        DialogUtils.showConfirmDialog(
                activity,
                R.string.CONFIRM_ADD_GROUP_MEMBER,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Integer> orig = HubState.getGroupMembers().get(groupId);
                        if (orig == null) {
                            orig = new ArrayList<Integer>();
                        }
                        if (!orig.contains(memberId)) {
                            // Copies the current members and appends memberId: members [3, 7] plus
                            // 9 give [3, 7, 9]. A group with no entry in HubState is treated as
                            // empty and yields [9].
                            int[] ids = new int[orig.size() + 1];
                            int i = 0;
                            for (int id : orig) {
                                ids[i] = id;
                                i++;
                            }
                            ids[i] = memberId;

                            // EventBroadcaster hears about the new list only on result 0, while
                            // the caller's callback sees every result code.
                            AppManager.addPendingTask(new ForwardReplyStep(new GroupMembersMessage(groupId, ids),
                                    new ReaderCallback.ProgressListener() {
                                        @Override
                                        public void onProgress(int res) {
                                            if (res == 0) {
                                                EventBroadcaster.broadcastIds(groupId, ids);
                                            }
                                            callback.onProgress(res);
                                        }
                                    }));
                        } else {
                            // A member already in the group sends nothing and reports 1 to the
                            // callback.
                            callback.onProgress(1);
                        }
                    }
                });
    }



    /**
     * Clears the lowest bit of flags before sending, so 7 goes out as 6 and 6 stays 6; the toast
     * is shown right after the send call, without waiting for a reply.
     */
    private static void sendOtaCheck(BaseHubActivity activity, short flags) {
        AppManager.sendRequest(new SlotMessage((short) (flags & ~1)));
        activity.toastLong(R.string.T_OTA_CHECKING);
    }

    /**
     * Requests the client list for user.userId. On result 0 the client-list activity is started,
     * and its state is put in AppManager.pendingData only when startActivity reports true; any
     * other result shows an error dialog.
     */
    static void fetchClientList(final BaseHubActivity activity, final UserRecord user) {
        IndexedRequestStep step = new IndexedRequestStep(user.userId, new IndexedRequestStep.IndexListener() {
            @Override
            public void onResult(int result, ClientListMessage msg) {
                if (result == 0) {
                    if (activity.startActivity(QWHAAdminUserClientListActicity.class)) {
                        AppManager.pendingData = new QWHAAdminUserClientListActicity.ClientListState(user, msg.clients);
                    }
                } else {
                    activity.dialogError(result);
                }
            }
        });
        AppManager.addPendingTask(step);
    }

    /**
     * The listener passed here runs sendOtaCheck with the given flags, which clears their lowest
     * bit before sending.
     */
    static void confirmOtaUpgrade(final BaseHubActivity activity, final short flags) {
        DialogUtils.showTwoButtonDialog(
                activity,
                R.string.DEVICE_CONFIG_UPGRADE,
                R.string.T_OTA_UPDATE_NOT_AVAILABLE,
                android.R.string.yes,
                android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOtaCheck(activity, flags);
                    }
                });
    }

    /**
     * Passes false, the busy title and the delay message straight to DialogUtils; what a click
     * does is left to the caller's listener.
     */
    static void showRemoteBusyDialog(BaseHubActivity activity, DialogInterface.OnClickListener listener) {
        DialogUtils.showOptionDialog(
                activity,
                false,
                R.string.TITLE_REMOTE_BUSY,
                R.string.T_REMOTE_UI_DELAY,
                listener);
    }

    /**
     * OK queues the removal only for a non-negative deviceId, and only then does listener later
     * get a result. A negative id, Cancel or a back-press just closes the dialog, and listener is
     * never called.
     */
    static void confirmRemoveDevice(
            final BaseHubActivity activity,
            final int deviceId,
            final ReaderCallback.ProgressListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setTitle(R.string.W_T_CONFIRM);
        builder.setCancelable(true);
        builder.setMessage(R.string.T_CONFIRM_REMOVE_DEVICE);
        builder.setPositiveButton(R.string.T_OK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deviceId >= 0) {
                            IndexMessage msg = new IndexMessage(deviceId);
                            AppManager.addPendingTask(new ForwardReplyStep(msg, listener));
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.T_Cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    static void confirmRemoveGroupMember(
            final BaseHubActivity activity,
            final int groupId,
            final int memberId,
            final ReaderCallback.ProgressListener callback) {
        DialogUtils.showConfirmDialog(
                activity,
                R.string.CONFIRM_REMOVE_GROUP_MEMBER,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the list without memberId: [3, 7, 9] minus 7 gives [3, 9]. A
                        // missing group or a member who is not in it sends nothing and reports 1,
                        // as the add path does.
                        ArrayList<Integer> orig = HubState.getGroupMembers().get(groupId);
                        if (orig != null && orig.contains(memberId)) {
                            int[] ids = new int[orig.size() - 1];
                            int i = 0;
                            for (int id : orig) {
                                if (id == memberId) {
                                    continue;
                                }
                                ids[i] = id;
                                i++;
                            }

                            AppManager.addPendingTask(new ForwardReplyStep(new GroupMembersMessage(groupId, ids),
                                    new ReaderCallback.ProgressListener() {
                                        @Override
                                        public void onProgress(int res) {
                                            if (res == 0) {
                                                EventBroadcaster.broadcastIds(groupId, ids);
                                            }
                                            callback.onProgress(res);
                                        }
                                    }));
                        } else {
                            callback.onProgress(1);
                        }
                    }
                });
    }



    /**
     * Finds the endpoint for config.mode that carries entries (25, 8) and (25, 2). If there is no
     * endpoint, or either entry is missing, it returns without any dialog.
     */
    static void checkOtaUpdate(final BaseHubActivity activity, final RemoteConfig config) {
        BaseDevice dev = HubState.getZigbeeEndpointWithAttr(config.mode, (short) 25);
        if (dev == null) {
            return;
        }
        final AccessEntry cfg = dev.findAttribute((short) 25, (short) 8);
        final AccessEntry threshold = dev.findAttribute((short) 25, (short) 2);
        if (cfg == null || threshold == null) {
            return;
        }

        // If reading either value or building the step throws, the catch ends the check with no
        // dialog and no request.
        try {
            final short flags = (short) AttributeUtils.getLong(cfg);
            final long th = AttributeUtils.getLong(threshold);

            // The waiter is built from the same cfg entry read as an int, while flags holds it as
            // a long cut to short.
            MaskedResultWaiter step = new MaskedResultWaiter(
                    (short) AttributeUtils.getInt(cfg),
                    new MaskedResultWaiter.ValuesCallback() {
                        @Override
                        public void onValues(int[] list) {
                            // Values are widened to long and sorted so the last one is the
                            // highest: [16, 48, 32] with th 40 gives 48, which is above 40, so the
                            // update dialog offers 48.
                            long[] versions = new long[list.length];
                            for (int i = 0; i < list.length; i++) {
                                versions[i] = list[i];
                            }
                            Arrays.sort(versions);

                            if (versions.length > 0
                                    && versions[versions.length - 1] > th) {
                                // Toggles the lowest bit of flags for the update message: 6
                                // becomes 7 and 7 becomes 6.
                                short newFlags = (flags & 1) != 0 ?
                                        (short) (flags & ~1) :
                                        (short) (flags | 1);
                                showOtaUpdateDialog(activity, config,
                                        DescriptionFormatter.formatVersion((int) versions[versions.length - 1]),
                                        newFlags,
                                        (int) versions[versions.length - 1]);
                            }
                            else {
                                // An empty list, or a highest value not above th, opens the plain
                                // upgrade confirmation with the lowest flag bit cleared.
                                confirmOtaUpgrade(activity, (short) (flags & ~1));
                            }
                        }
                    });
            AppManager.addPendingTask(step);
        }
        catch (Exception e) {
        }
    }

    /**
     * Yes queues a Timestamp built from config.time, flags and value, then toasts the updating
     * notice on result 0 or the error code otherwise. No has no listener and only closes the
     * dialog.
     */
    private static void showOtaUpdateDialog(
            final BaseHubActivity activity,
            final RemoteConfig config,
            String formatted,
            final short flags,
            final int value) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder2.setCancelable(true);
        builder2.setTitle(R.string.DEVICE_CONFIG_UPGRADE);
        builder2.setMessage(AppManager.getFormattedString(R.string.T_OTA_UPDATE_AVAILABLE, formatted));
        builder2.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timestamp msg = new Timestamp(config.time, flags, value);
                AppManager.addPendingTask(new ForwardReplyStep(msg, new ReaderCallback.ProgressListener() {
                    @Override
                    public void onProgress(int res) {
                        if (res == 0) {
                            activity.toastLong(R.string.T_OTA_UPDATING);
                        } else {
                            activity.toastError(res);
                        }
                    }
                }));
            }
        });
        builder2.setNegativeButton(android.R.string.no, null);
        AlertDialog dialog2 = builder2.create();
        dialog2.show();
    }

    /**
     * When node 0 exists and the bit with value 8 of its computed flags is set, queues a
     * NoopMessage whose reply is awaited with 16033 and returns true. Otherwise it opens the plain
     * upgrade confirmation with flags 0 and returns false.
     */
    static boolean checkUpdateSupport(final BaseHubActivity activity) {
        RemoteConfig config = HubState.getZigbeeNode((short) 0);
        if (config != null && (ConfigFlags.computeFlags(config) & 8) != 0) {
            NoopMessage msg = new NoopMessage();
            ResponseWaiter step = new ResponseWaiter(msg,
                    16033, new ResponseWaiter.ResponseCallback() {
                @Override
                public void onResult(int res, HubMessage response) {
                    // A 1010 reply comes as (code, null): shown as an error, nothing to offer.
                    if (response == null) { activity.toastError(res); return; }
                    // A non-null reply is cast to VersionMessage, so any other type would throw
                    // here. The dialog appears only when valid is set, with flags and value both
                    // 0; an invalid reply shows nothing.
                    VersionMessage message = (VersionMessage) response;
                    String formated = message.kernelVersion + "/" + message.imgVersion;
                    if (message.valid) {
                        showOtaUpdateDialog(activity, config, formated, (short) 0, 0);
                    }
                }
            });
            AppManager.addPendingTask(step);

            return true;
        }

        confirmOtaUpgrade(activity, (short) 0);
        return false;
    }


}
