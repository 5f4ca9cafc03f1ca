/*
 * Shows one hub user or group and lets an admin edit it, or collects the name and flags for a new
 * one. setupListeners reads AppManager.pendingData: a UserRecord selects edit mode, and an
 * IdSelector selects create mode, where user is the selector's source record. refreshView redraws
 * the privilege icons and the group and member counts from HubState, and each listener callback
 * that reports a change calls it again. Edits go to the hub as tasks queued with
 * AppManager.addPendingTask, whose callbacks announce success through EventBroadcaster or show the
 * error code. Other screens are opened by starting them and, only if that succeeds, storing their
 * input in AppManager.pendingData.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;

import app.binding.UserDetailBase;
import app.dialog.IconListDialog;
import app.dialog.IconListDialog.IconListItem;
import app.dialog.IconListDialog.IconListListener;
import app.device.IdSelector;
import app.device.NumberHelper;
import app.device.RouteType;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.ReaderCallback.ProgressListener;
import app.device.lookup.HubState;
import app.device.lookup.RecordListener;
import app.device.lookup.ResultListener;
import app.devicecmd.ForwardReplyStep;
import app.devicecmd.IndexedRequestStep;
import app.devicecmd.IndexedRequestStep.IndexListener;
import app.devicecmd.ObjectRequestStep;
import app.devicecmd.ObjectRequestStep.ObjectListener;
import app.devicecmd.ResponseWaiter;
import app.devicecmd.ResponseWaiter.ResponseCallback;
import app.protocol.ClientListMessage;
import app.protocol.ClientNameRequest;
import app.protocol.CountRecord;
import app.protocol.Descriptor;
import app.protocol.Permission;
import app.protocol.PairValue;
import app.protocol.SingleRecord;
import app.protocol.SingleValue;
import app.protocol.UserGroupList;
import app.protocol.UserRecord;
import app.storage.MenuItems;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QWHAAdminUserActivity extends BaseHubActivity implements ResultListener, RecordListener {

    /**
     * Parallel tables: entry i of the names, the icons and privilegeFlags describe one row of the
     * privileges dialog, in that order. The super user row must stay at index 0, because
     * onIconToggled skips index 0 when it locks or unlocks the other rows.
     */
    private static final int[] privilegeNameIds = new int[] { R.string.SEC_PRIV_SUPER,
            R.string.SEC_PRIV_ADD_DEVICE, R.string.SEC_PRIV_ADD_APP, R.string.SEC_PRIV_ADD_TASK,
            R.string.SEC_PRIV_ADD_SCENE, R.string.SEC_PRIV_ADD_USER, R.string.SEC_PRIV_ENABLED };

    /**
     * Icons for the dialog rows, one per name above; the add-user row and the enabled row share
     * the same drawable.
     */
    private static final int[] privilegeIconIds = new int[] { R.drawable.icon_user_super,
            R.drawable.icon_obj_device, R.drawable.icon_obj_app, R.drawable.icon_obj_task,
            R.drawable.icon_obj_scene, R.drawable.icon_obj_user, R.drawable.icon_obj_user };

    // bitfield, has to match with the array above.
    private static final int[] privilegeFlags = new int[] { 0x0002, 0x0100, 0x0200, 0x0400, 0x0800,
            0x1000, 0x0001 };

    /**
     * Assigned in bindViews; setupListeners, setupContent and refreshView all use it, so bindViews
     * has to run before them.
     */
    private UserDetailBase binding;

    /**
     * In create mode this is the same object as selector.source, so flag changes and the id
     * written back by saveNewEntry land on the selector's record. onUserGroupFlags can replace it
     * with a fresh copy from HubState.
     */
    private UserRecord user; // This is the current user/group we are working
                             // with.
    private IdSelector selector = null; // If this is not null, we are adding a
                                        // new group/user.

    private void addIconAt(LinearLayout min, ImageView icon, int pos) {
        min.addView(icon, pos);
    }

    /**
     * Stores a new access bit set for the shown entry. In create mode the bits are only kept
     * locally; for an existing entry they are sent to the hub. id stays 0 when an action was taken
     * and otherwise names the error to show.
     */
    private void applyFlags(int newFlags) {
        int id = 0;

        // users 0..3 are built in and cannot be modified
        if (selector != null || user.userId > 3) {
            // Compared with the logged-in user, so an admin cannot change their own flags; for
            // example user 7 edited by user 5 passes, while user 5 editing user 5 gets
            // ERR_ADMIN_MODIFY_SELF.
            UserRecord g = HubState.getCurrentUserGroup();
            // selector is tested again because the outer test may have passed on the selector
            // alone, without the id check.
            if (selector != null || g.userId != user.userId) {
                if (selector != null) {
                    // Nothing is sent yet: saveNewEntry later reads user.accessLevel into the new
                    // entry's Descriptor.
                    user.accessLevel = newFlags;
                    refreshView();
                } else {
                    // Sends the id and the new flags as a PairValue. On success the change is
                    // announced rather than applied here, so the screen updates when the flags
                    // event comes back through onUserGroupFlags.
                    AppManager.addPendingTask(new ForwardReplyStep(new PairValue(user.userId,
                            newFlags), new ProgressListener() {
                        @Override
                        public void onProgress(int error) {
                            if (error == 0) {
                                EventBroadcaster.broadcastPair(user.userId, newFlags);
                            } else {
                                toastError(error);
                            }
                        }
                    }));
                }
            } else {
                id = R.string.ERR_ADMIN_MODIFY_SELF;
            }
        } else {
            id = R.string.ERR_SECURITY_MODIFY_BUILT_IN;
        }

        if (id != 0) {
            DialogUtils.showErrorResource(this, id);
        }
    }

    /**
     * Builds a 20 dp square icon with a 4 dp right gap, sized through dp2px, for the privilege row
     * in refreshView.
     */
    private ImageView createIcon(int resId) {
        int dp = dp2px(20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp);
        ImageView iv = new ImageView(this);
        iv.setImageResource(resId);
        params.rightMargin = dp2px(4);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return iv;
    }

    /**
     * Source of the member counts for a group: in create mode it is taken from the selector's
     * sets, otherwise from HubState for the stored record. The map is keyed by id and marks each
     * entry Direct or not.
     */
    private Map<Integer, RouteType> getPermissionRoutes() {
        if (selector != null) {
            return HubState.getAllGroupsFromSet(selector);
        }

        return HubState.getIndirectPermissions(user);
    }

    /**
     * Source of the "member of groups" counts, chosen the same way as getPermissionRoutes: from
     * the selector in create mode, from the record otherwise.
     */
    private HashMap<Integer, RouteType> getMemberRoutes() {
        if (selector != null) {
            return HubState.getGroupsFromSet(selector);
        }

        return HubState.getReachableGroups(user);
    }

    /**
     * Only works for an existing entry. HubState.getUserGroupPermissions is called before the
     * permission screen is launched, and its return value is not used here.
     */
    private void editPermissions() {
        if (selector == null) {
            HubState.getUserGroupPermissions(user);
            QWHAAdminUserObjectPermissionActivity.launch(this, user);
        }
    }

    /**
     * Creates the new user or group described by the selector. A name that is empty after trimming
     * gets ERR_EMPTY_NAME. A name already used by any user or group gets error 3. Otherwise the
     * included and excluded id lists are copied into int arrays, and the entry is sent with the
     * collected flags and no permissions. The hub's reply supplies the new id.
     */
    private void saveNewEntry() {
        String name = binding.userNameEdit.getText().toString().trim();

        if (name.length() > 0) {
            if (HubState.findUserGroupByName(name) == null) {
                // Lists are copied element by element into primitive arrays; empty lists give
                // zero-length arrays.
                int[] in = new int[selector.included.size()];
                int[] ex = new int[selector.excluded.size()];
                for (int i = 0; i < selector.included.size(); ++i) {
                    in[i] = selector.included.get(i);
                }

                for (int i = 0; i < selector.excluded.size(); ++i) {
                    ex[i] = selector.excluded.get(i);
                }

                // A new entry starts with no object permissions; those are edited later through
                // editPermissions, which only works for existing entries.
                Permission[] ps = new Permission[0];
                final UserGroupList newGroup = new UserGroupList(new Descriptor(0, user.accessLevel,
                        name, ""), in, ex, ps);

                AppManager.addPendingTask(new ResponseWaiter(newGroup, 16072,
                        new ResponseCallback() {

                            @Override
                            public void onResult(int error, HubMessage r) {
                                if (error == 0) {
                                    // A successful reply with no message body does nothing, so the
                                    // screen stays open.
                                    if (r != null) {
                                        // The reply is cast to CountRecord; its count is used as
                                        // the id the hub assigned, written into the sent header
                                        // and into the selector's record.
                                        final CountRecord record = (CountRecord) r;
                                        newGroup.header.kind = record.count;
                                        EventBroadcaster.broadcastUserGroupAdded(newGroup);
                                        // Storing the id on selector.source makes it visible to
                                        // whoever receives the selector passed to
                                        // finish(selector).
                                        selector.source.userId = record.count;
                                        // a new user (not a group) also gets a default client
                                        if ((selector.source.accessLevel & 4) == 0) {
                                            ClientNameRequest nameRequest = new ClientNameRequest(
                                                    record.count, getString(R.string.DEFAULT_NAME_MOBILE_CLIENT));
                                            AppManager.addPendingTask(new ObjectRequestStep(
                                                    nameRequest, new ObjectListener() {
                                                        @Override
                                                        public void onResult(int error, SingleRecord s) {
                                                            if (error == 0) {
                                                                QWHAAdminUserActivity.this.finish(selector);
                                                            } else {
                                                                toastError(error);
                                                            }
                                                        }
                                                    }));
                                        } else {
                                            QWHAAdminUserActivity.this.finish(selector);
                                        }
                                    }
                                } else {
                                    toastError(error);
                                }
                            };
                        }));
            } else {
                // a user or group with this name already exists
                toastError(3);
            }
        } else {
            toastLong(R.string.ERR_EMPTY_NAME);
        }
    }

    /**
     * In create mode this navigation item is relabelled as add user or add group in
     * setupListeners, so it saves the new entry. For an existing entry it fetches the client list
     * for the user id and opens the client list screen with the record and the clients.
     */
    private void onClientsAction() {
        if (selector != null) {
            saveNewEntry();
        } else {
            AppManager.addPendingTask(new IndexedRequestStep(user.userId, new IndexListener() {
                @Override
                public void onResult(int error, ClientListMessage table) {
                    if (error == 0) {
                        // The payload is stored only when the start call reports success; the same
                        // pattern is used by openGroups, openMembers and the static start methods.
                        if (QWHAAdminUserActivity.this.startActivity(QWHAAdminUserClientListActicity.class)) {
                            AppManager.pendingData = new QWHAAdminUserClientListActicity.ClientListState(
                                    user, table.clients);
                        }
                    } else {
                        // Errors are shown in a dialog here, while most other hub errors on this
                        // screen are toasts.
                        dialogError(error);
                    }
                }
            }));
        }
    }

    private void openGroups() {
        if (startActivity(QWHAAdminUserGroupListActivity.class)) {
            // Passes the selector in create mode so the next screen edits its sets, or the record
            // in edit mode.
            AppManager.pendingData = selector == null ? user : selector;
        }
    }

    private void openMembers() {
        if (startActivity(QWHAAdminUserGroupMemberActivity.class)) {
            AppManager.pendingData = selector == null ? user : selector;
        }
    }

    /**
     * Checks whether removal is allowed and asks for confirmation. Another user's entry can be
     * removed, and so can your own unless you hold the super user bit 0x2. For example, current
     * user 9 with flags 0x0003 trying to remove entry 9 gets ERR_ADMIN_REMOVE_SELF, while flags
     * 0x0001 leads to the CONFIRM_REMOVE_SELF dialog.
     */
    private void confirmRemove() {
        int id = 0;

        // users 0..3 are built in and cannot be removed
        if (user.userId > 3) {
            UserRecord current = HubState.getCurrentUserGroup();
            if (current.userId != user.userId) {
                DialogUtils.showConfirmDialog(this, R.string.CONFIRM_REMOVE_USER, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeUser();
                    }
                });
            } else if ((current.accessLevel & 2) == 0) {
                DialogUtils.showConfirmDialog(this, R.string.CONFIRM_REMOVE_SELF, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeSelf();
                    }
                });
            } else {
                id = R.string.ERR_ADMIN_REMOVE_SELF;
            }

        } else {
            id = R.string.ERR_SECURITY_MODIFY_BUILT_IN;
        }

        if (id != 0) {
            DialogUtils.showErrorResource(this, id);
        }
    }

    /**
     * Redraws id, name, privilege icons and counts from current HubState data. It is called after
     * setup and from every change callback, so every part it draws is rebuilt from scratch.
     */
    private void refreshView() {
        binding.userId.setText(NumberHelper.formatInt(user.userId));
        binding.userName.setText(user.name);

        // Without this, repeated refreshes would keep adding icons to the row.
        binding.privileges.removeAllViews();
        // Slot 0 is kept for the disabled icon; it drops to 0 when the entry is enabled and no
        // such icon is shown.
        int index = 1;
        // bit 0: enabled, bit 1: super user, bit 2: group, 0x100..0x1000: object rights
        int flags = HubState.getUserGroupFlags(user);
        // Only the enabled bit set, with or without the group bit 4, means no rights to show, so a
        // single check icon is used; 0 or 4 gives a single disabled icon.
        if (flags == 1 || flags == 5) {
            ImageView icon = createIcon(R.drawable.account_check);
            addIconAt(binding.privileges, icon, 0);
        } else if (flags == 0 || flags == 4) {
            ImageView icon = createIcon(R.drawable.account_off);
            addIconAt(binding.privileges, icon, 0);
        } else {
            if ((flags & 1) == 0) {
                ImageView icon = createIcon(R.drawable.account_off);
                addIconAt(binding.privileges, icon, 0);
            } else {
                index = 0;
            }

            // Icons are placed in the order super, device, scene, app, task, user, not in bit
            // order. For example 0x0103 becomes 0x1f03, giving super at 0 and device, scene, app,
            // task and user at 1 to 5. 0x0300 (disabled, device and app) gives the disabled icon
            // at 0, then device at 1 and app at 2.
            if ((flags & 2) != 0) {
                ImageView icon = createIcon(R.drawable.icon_user_super);
                addIconAt(binding.privileges, icon, index++);
                // a super user holds all object rights
                flags |= 0x1f00;
            }

            if ((flags & 0x100) != 0) {
                ImageView icon = createIcon(R.drawable.icon_obj_device);
                addIconAt(binding.privileges, icon, index++);
            }

            if ((flags & 0x800) != 0) {
                ImageView icon = createIcon(R.drawable.icon_obj_scene);
                addIconAt(binding.privileges, icon, index++);
            }

            if ((flags & 0x200) != 0) {
                ImageView icon = createIcon(R.drawable.icon_obj_app);
                addIconAt(binding.privileges, icon, index++);
            }

            if ((flags & 0x400) != 0) {
                ImageView icon = createIcon(R.drawable.icon_obj_task);
                addIconAt(binding.privileges, icon, index++);
            }

            if ((flags & 0x1000) != 0) {
                ImageView icon = createIcon(R.drawable.icon_obj_user);
                addIconAt(binding.privileges, icon, index++);
            }
        }

        HashMap<Integer, RouteType> groups = getMemberRoutes();
        // Every route type other than Direct counts as indirect.
        int direct = 0, indirect = 0;
        for (RouteType t : groups.values()) {
            if (t == RouteType.Direct) {
                direct++;
            } else {
                indirect++;
            }
        }

        binding.groupsDirect.setText(NumberHelper.formatInt(direct));
        binding.groupsIndirect.setText(NumberHelper.formatInt(indirect));

        // Member counts only apply to groups; for a user the whole members row is hidden.
        if ((flags & 4) != 0) {
            direct = indirect = 0;
            Map<Integer, RouteType> members = getPermissionRoutes();
            for (RouteType t : members.values()) {
                if (t == RouteType.Direct) {
                    direct++;
                } else {
                    indirect++;
                }
            }

            binding.membersDirect.setText(NumberHelper.formatInt(direct));
            binding.membersIndirect.setText(NumberHelper.formatInt(indirect));
        } else {
            binding.lMembers.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the logged-in user's own entry. On success this hub is deleted from the local
     * settings and the app returns to its centre screen, since this login no longer exists on the
     * hub.
     */
    private void removeSelf() {
        AppManager.addPendingTask(new ForwardReplyStep(new SingleValue(user.userId),
                new ProgressListener() {

                    @Override
                    public void onProgress(final int error) {
                        // The result is posted with runOnUiThread so the UI work runs on the main
                        // thread whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (error == 0) {
                                    AppManager.deleteHub(AppManager.hubSettings);
                                    AppManager.returnToCentre();
                                } else {
                                    toastError(error);
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Removes another user's entry. On success the removal is broadcast so other screens can
     * update, and this screen closes because its entry no longer exists.
     */
    private void removeUser() {
        AppManager.addPendingTask(new ForwardReplyStep(new SingleValue(user.userId),
                new ProgressListener() {

                    @Override
                    public void onProgress(final int error) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (error == 0) {
                                    EventBroadcaster.broadcastUserGroupRemoved(user.userId);
                                    QWHAAdminUserActivity.this.finish();
                                } else {
                                    toastError(error);
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Opens this screen in create mode; the class of the stored object is what setupListeners uses
     * to pick the mode.
     */
    public static void startWithSelector(BaseHubActivity activity, IdSelector source) {
        if (activity.startActivity(QWHAAdminUserActivity.class)) {
            AppManager.pendingData = source;
        }
    }

    /**
     * Opens this screen in edit mode for an existing user or group record.
     */
    public static void startWithUser(BaseHubActivity activity, UserRecord group) {
        if (activity.startActivity(QWHAAdminUserActivity.class)) {
            AppManager.pendingData = group;
        }
    }

    /**
     * Wires the bottom navigation and the three tappable rows. The privileges row builds a
     * checklist dialog from the current flags and sends the result through applyFlags.
     */
    @Override
    protected void setupContent() {
        binding.navigationView
                .setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                        case R.id.sec_user_edit_access:
                            editPermissions();
                            break;
                        case R.id.sec_user_edit_clients:
                            onClientsAction();
                            break;
                        case R.id.sec_user_edit_groups:
                            openGroups();
                            break;
                        case R.id.sec_user_edit_members:
                            openMembers();
                            break;
                        case R.id.sec_user_edit_remove:
                            confirmRemove();
                            break;
                        }

                        // Returning false keeps the bottom navigation from marking the tapped item
                        // as selected, so it behaves as a row of action buttons.
                        return false;
                    }
                });

        binding.lGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGroups();
            }
        });

        binding.lMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMembers();
            }
        });

        binding.lPrivileges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int originalFlags;
                int flags;
                final boolean superUser;
                final ArrayList<IconListItem> items = new ArrayList<>();

                // Flags come from HubState rather than user.accessLevel; a super user is shown
                // with all object rights checked.
                flags = HubState.getUserGroupFlags(user);
                if ((flags & 2) != 0) {
                    // a super user holds all object rights
                    flags |= 0x1f00;
                    superUser = true;
                } else {
                    superUser = false;
                }

                // limits marks rows that cannot be changed here. nestedUser decides alone whether
                // the enabled row can be changed.
                final int limits = HubState.getInheritedFlags(user);
                final int nestedUser = HubState.getAndFlags(user);

                for (int i = 0; i < privilegeFlags.length; i++) {
                    boolean enabled = true;

                    // object rights are fixed while the super user flag is set
                    if ((privilegeFlags[i] != 2) && (privilegeFlags[i] != 1)) {
                        enabled = !superUser;
                    }

                    if ((privilegeFlags[i] & limits) != 0) {
                        enabled = false;
                    }

                    if (privilegeFlags[i] == 1) {
                        enabled = nestedUser != 0;
                    }

                    // Each row carries its flag bit as the tag, and starts checked when that bit
                    // is in the expanded flags.
                    IconListItem item = new IconListItem(getString(privilegeNameIds[i]),
                            getDrawable(privilegeIconIds[i]), (flags & privilegeFlags[i]) != 0,
                            enabled, privilegeFlags[i]);
                    items.add(item);
                }

                // The expanded value is kept, so closing the dialog unchanged is not seen as a
                // change. For example a super user with 0x0003 gives 0x1f03 here and again in
                // onDone, so applyFlags is not called.
                originalFlags = flags;

                IconListDialog.createIconListDialog(QWHAAdminUserActivity.this,
                        R.string.TITLE_PRIVILEDGES, items, new IconListListener() {

                            @Override
                            public void onIconToggled(IconListItem item) {
                                // Checking super checks and locks every later row except the
                                // enabled row. Unchecking super unlocks each later row whose bit
                                // is not in limits, and leaves all check marks as they are.
                                Integer tag = (Integer) item.tag;
                                if (tag == 2) {
                                    if (item.checked) {
                                        for (int i = 1; i < items.size(); i++) {
                                            IconListItem it = items.get(i);
                                            int f = (Integer) it.tag;
                                            if (f != 1) {
                                                it.enabled = false;
                                                it.checked = true;
                                            }
                                        }
                                    } else {
                                        for (int i = 1; i < items.size(); i++) {
                                            IconListItem it = items.get(i);
                                            int f = (Integer) it.tag;
                                            it.enabled = (f & limits) == 0;
                                        }
                                    }
                                } else if (tag == 1) {
                                    // Re-applies the nestedUser rule to the enabled row after it
                                    // is toggled.
                                    item.enabled = (nestedUser != 0);
                                }
                            }

                            @Override
                            public void onDone(List<IconListItem> items) {
                                // The group bit is not a dialog row, so it is carried over from
                                // the record; every checked row then adds its bit. applyFlags runs
                                // only if the result differs from the dialog's starting value.
                                int groupFlags = user.accessLevel & 4;

                                for (IconListItem item : items) {
                                    Integer flagValue = (Integer) item.tag;
                                    if (item.checked) {
                                        groupFlags |= flagValue;
                                    }
                                }

                                if (originalFlags != groupFlags) {
                                    applyFlags(groupFlags);
                                }
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onUserGroupRemoved(int id) {
        refreshView();
    }

    @Override
    public void onPermissionAdded(Permission unit) {
    }

    @Override
    public void onUserGroupAdded(UserGroupList g) {
        refreshView();
    }

    @Override
    public void onPermissionChanged(Permission unit) {
    }

    @Override
    public void onUserGroupFlags(int id) {
        // Only an existing entry whose id matches is refetched, so later edits start from the
        // hub's current flags.
        if (selector == null && id == user.userId) {
            user = HubState.getUserGroup(user.userId);
            refreshView();
        }
    }

    @Override
    public void onRecordIds(int cmd, int[] ids) {
        refreshView();
    }

    @Override
    public void onPermissionRemoved(Permission unit) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu is used by the user list screen; onPrepareOptionsMenu decides whether its
        // new-entry item is shown.
        getMenuInflater().inflate(R.menu.menu_user_list_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            return true;

        case R.id.miHelp:
            // The help topic depends on the mode and on the group bit 4: new group, new user,
            // manage group or manage user.
            String help = null;
            if (selector != null) {
                if ((selector.source.accessLevel & 4) != 0) {
                    help = "smartphone_app/users_and_security/10_new_group";
                } else {
                    help = "smartphone_app/users_and_security/05_new_user";
                }
            } else {
                if ((user.accessLevel & 4) != 0) {
                    help = "smartphone_app/users_and_security/20_manage_group";
                } else {
                    help = "smartphone_app/users_and_security/15_manage_user";
                }
            }

            showHelp(help);
            return true;

        case R.id.miNew:
            // Same action as the relabelled clients item in create mode.
            saveNewEntry();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The choice depends on the class of whatever AppManager.pendingData holds when the menu
        // is prepared, not on selector.
        if (AppManager.pendingData instanceof UserRecord) {
            MenuItems.setItemVisible(menu, R.id.miNew, false);
        } else {
            MenuItems.setIconAndTitle(menu, R.id.miNew, ((user.accessLevel & 4) != 0) ? R.drawable.account_multiple_plus
                    : R.drawable.account_plus, R.string.MENU_NEW);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResult(BaseHubActivity activity, boolean ok) {
        refreshView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_user;
    }

    /**
     * Picks the mode from the class of AppManager.pendingData. In edit mode, groups lose the
     * clients item, users lose the members item, and the built-in ids 0 to 3 lose remove. In
     * create mode the access and remove items are hidden, the name becomes editable, and the
     * clients item becomes the add action.
     */
    @Override
    protected void setupListeners() {
        Menu menu = binding.navigationView.getMenu();
        Toolbar toolbar = (Toolbar) binding.toolbar;

        if (AppManager.pendingData instanceof UserRecord) {
            user = (UserRecord) AppManager.pendingData;
            binding.lUserId.setVisibility(View.VISIBLE);
            binding.userName.setVisibility(View.VISIBLE);
            binding.userNameEdit.setVisibility(View.GONE);

            if ((user.accessLevel & 4) != 0) {
                toolbar.setTitle(R.string.SEC_GROUP_UI);
                MenuItems.setItemVisible(menu, R.id.sec_user_edit_clients, false);
            } else {
                toolbar.setTitle(R.string.SEC_USER_UI);
                MenuItems.setItemVisible(menu, R.id.sec_user_edit_members, false);
            }

            if (user.userId <= 3) {
                MenuItems.setItemVisible(menu, R.id.sec_user_edit_remove, false);
            }
        } else if (AppManager.pendingData instanceof IdSelector) {
            selector = (IdSelector) AppManager.pendingData;
            user = selector.source;

            binding.lUserId.setVisibility(View.GONE);
            binding.userName.setVisibility(View.GONE);
            binding.userNameEdit.setVisibility(View.VISIBLE);

            MenuItems.setItemVisible(menu, R.id.sec_user_edit_access, false);
            MenuItems.setItemVisible(menu, R.id.sec_user_edit_remove, false);

            if ((user.accessLevel & 4) != 0) {
                toolbar.setTitle(R.string.TITLE_ADD_NEW_GROUP);
                MenuItems.setIconAndTitle(menu, R.id.sec_user_edit_clients, R.drawable.account_multiple_plus,
                        R.string.POP_MENU_ADD_GROUP);
            } else {
                toolbar.setTitle(R.string.TITLE_ADD_NEW_USER);
                MenuItems.setIconAndTitle(menu, R.id.sec_user_edit_clients, R.drawable.account_plus,
                        R.string.POP_MENU_ADD_USER);
                MenuItems.setItemVisible(menu, R.id.sec_user_edit_members, false);
            }
        }

        // Any other payload leaves user null, and the screen closes instead of drawing.
        if (user != null) {
            refreshView();
        } else {
            finish();
        }
    }

    @Override
    protected void bindViews() {
        binding = (UserDetailBase) DataBindingUtil.setContentView(this, getLayoutResId());
        // A null tint list makes the navigation icons show their own drawable colours.
        binding.navigationView.setItemIconTintList(null);
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.SEC_USER_UI);

        setSupportActionBar(toolbar);
        // The up arrow is handled as android.R.id.home in onOptionsItemSelected, where it closes
        // the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
