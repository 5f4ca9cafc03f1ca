/*
 * Lists the members of one user group and lets the user add or remove them, in one of two modes
 * picked from AppManager.pendingData. setupListeners sets user and group, creates the adapter and
 * does the first refreshMembers. refreshMembers rebuilds the list from getMemberMap, and the
 * group-record callbacks and local edits call it again later. In selector mode, changes edit the
 * IdSelector and the list is redrawn at once. Otherwise changes go to the hub through
 * AdminUserActions, and the list is redrawn when a RecordListener callback reports new records.
 */
package com.quavafen.qwha.admin.ui;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;

import app.binding.FabRecyclerBaseBinding;
import app.device.IdSelector;
import app.device.RouteType;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.device.lookup.RecordListener;
import app.dialog.ListChooserDialog;
import app.protocol.Permission;
import app.protocol.UserGroupList;
import app.protocol.UserRecord;
import app.storage.MenuItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the members of one user group in one of two modes, chosen from AppManager.pendingData in
 * setupListeners. An IdSelector state edits that selector locally. A UserRecord state shows the
 * hub's indirect permissions and sends changes through AdminUserActions.
 */
public class QWHAAdminUserGroupMemberActivity extends BaseHubActivity implements RecordListener {
    /**
     * The group whose members are shown; in selector mode it is the selector's source record. It
     * supplies the toolbar title and, in hub mode, the group id sent with add and remove requests.
     */
    UserRecord user;
    /**
     * Non-null only in selector mode; each branch between local edits and hub requests tests this
     * field.
     */
    IdSelector group;
    /**
     * Sorted snapshot of getMemberMap that the adapter reads by position; refreshMembers clears
     * and refills it and then notifies the adapter.
     */
    ArrayList<Map.Entry<Integer, RouteType>> members = new ArrayList<>();
    FabRecyclerBaseBinding binding;
    GroupMemberAdapter adapter;

    /**
     * Shared by the list and the add dialog's filter, so the chooser does not offer ids already
     * shown. Keys are user-record ids; values give the route type, which the adapter compares
     * against RouteType.Direct.
     */
    private Map<Integer, RouteType> getMemberMap() {
        if (group != null)
            return HubState.getAllGroupsFromSet(group);
        else
            return HubState.getIndirectPermissions(user);

    }

    /**
     * Offers each known user record whose id is not already in the member map, sorted groups first
     * and then by name ignoring case.
     */
    private void showAddMemberDialog() {
        Map<Integer, RouteType> existing = getMemberMap();
        HashMap<Integer, UserRecord> userMap = HubState.getUserGroups();
        ArrayList choices = new ArrayList();

        for (final Map.Entry<Integer, UserRecord> entry : userMap.entrySet()) {
            if (existing.containsKey(entry.getKey()))
                continue;

            final UserRecord user = entry.getValue();
            // Bit 4 of accessLevel marks a group; it picks the chooser icon here and the ordering
            // below. The record rides along as the item tag so the callbacks can read it back.
            choices.add(new ListChooserDialog.ChooserItem(user.name, getDrawable((user.accessLevel & 4) == 0 ? R.drawable.icon_user : R.drawable.icon_user_group), user));
        }
        Collections.sort(choices, new Comparator<ListChooserDialog.ChooserItem>() {
            // Re-order user list to put user groups at the top, and sort each type in alpha order
            @Override
            public int compare(ListChooserDialog.ChooserItem lhs, ListChooserDialog.ChooserItem rhs) {
                final UserRecord lUser = (UserRecord) lhs.tag;
                final UserRecord rUser = (UserRecord) rhs.tag;
                // Subtracting the masked bits gives -4 when only the left item is a group, so
                // groups sort before plain users; e.g. left group, right user: 0 - 4 = -4.
                int groupDiff = (rUser.accessLevel & 4) - (lUser.accessLevel & 4);
                if (groupDiff == 0) {
                    return lUser.name.compareToIgnoreCase(rUser.name);
                }
                return groupDiff;
            }
        });

        ListChooserDialog.createChooser(this, choices, new ListChooserDialog.ItemChosenListener() {
            @Override
            public void onItemChosen(ListChooserDialog.ChooserItem chosenItem) {
                UserRecord user = (UserRecord) chosenItem.tag;

                // In selector mode the choice only edits the local selector and redraws; nothing
                // is sent to the hub.
                if (group != null) {
                    group.exclude(user.userId);
                    refreshMembers();
                } else
                    AdminUserActions.confirmAddGroupMember(QWHAAdminUserGroupMemberActivity.this, QWHAAdminUserGroupMemberActivity.this.user.userId, user.userId, new ReaderCallback.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            if(progress != 0)
                            {
                                toastError(progress);
                            }

                        }
                    });
            }
        }).show();
    }

    private void onIndirectMemberClick(final UserRecord user) {
    }

    /**
     * Mirrors the add path: a local selector edit in selector mode, a confirmed hub request
     * otherwise.
     */
    private void removeMember(final UserRecord user) {
        if (group != null) {
            group.removeExcluded(user.userId);
            refreshMembers();
        } else {
            int self = HubState.getCurrentUserGroup().userId;
            // Stops the current user from removing themself from a group whose id is 1 or lower.
            // With self id 7, removing member 7 from group 1 shows an error and sends nothing, but
            // removing it from group 2 goes ahead.
            if ((user.userId == self) && (this.user.userId <= 1)) {
                DialogUtils.showErrorResource(this, R.string.ERR_USER_REMOVE_SELF_FROM_ADMIN_GROUP);
            } else
                AdminUserActions.confirmRemoveGroupMember(this, this.user.userId, user.userId, new ReaderCallback.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        if (progress != 0) {
                            toastError(progress);
                        }

                    }
                });
        }
    }

    /**
     * Rebuilds the shown list from getMemberMap and redraws it, replacing the generic title set in
     * bindViews with the group's name.
     */
    private void refreshMembers() {
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(user.name);

        members.clear();
        Map<Integer, RouteType> map = getMemberMap();
        members.addAll(map.entrySet());
        java.util.Collections.sort(members, new java.util.Comparator<Map.Entry<Integer, RouteType>>() {
            // Order by route type, then user groups before users, then alphabetically
            @Override
            public int compare(Map.Entry<Integer, RouteType> lhs, Map.Entry<Integer, RouteType> rhs) {
                // The first key is RouteType declaration order, so entries of one route type stay
                // together.
                int rt = lhs.getValue().ordinal() - rhs.getValue().ordinal();
                if (rt != 0)
                    return rt;

                UserRecord lUser = HubState.getUserGroups().get(lhs.getKey());
                UserRecord rUser = HubState.getUserGroups().get(rhs.getKey());
                // Within a route type, ids with no matching record sort ahead of known ones; the
                // adapter draws them as blank rows.
                if (lUser == null)
                    return -1;
                else if (rUser == null)
                    return 1;

                // Same group-first rule as the add dialog: -4 puts a group before a user.
                int groupDiff = (rUser.accessLevel & 4) - (lUser.accessLevel & 4);
                if (groupDiff != 0)
                    return groupDiff;
                return lUser.name.compareToIgnoreCase(rUser.name);
            }
        });

        // members is changed in place, so the whole data set is reported as changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_user_groups;
    }

    @Override
    protected void setupContent() {
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMemberDialog();
            }
        });
    }

    @Override
    protected void setupListeners() {
        // Hand-off object set by the opening screen; its runtime type picks the mode.
        Object state = AppManager.pendingData;

        if (state instanceof UserRecord) {
            user = (UserRecord) state;
        } else if (state instanceof IdSelector) {
            group = (IdSelector) state;
            user = group.source;
        } else {
            // Any other hand-off, null included, closes the screen before the adapter is created.
            finish();
            return;
        }

        // The adapter must exist before refreshMembers, which notifies it.
        adapter = new GroupMemberAdapter();
        RecyclerView list = binding.recyclerView;
        list.setAdapter(adapter);

        refreshMembers();
    }

    @Override
    public void onUserGroupRemoved(int offset) {
        // Group records changed on the hub, so the list is rebuilt from current hub state.
        refreshMembers();
    }

    @Override
    public void onPermissionAdded(Permission record) {
    }

    @Override
    public void onUserGroupAdded(UserGroupList record) {
        refreshMembers();
    }

    @Override
    public void onPermissionChanged(Permission record) {
    }

    @Override
    public void onUserGroupFlags(int offset) {
    }

    @Override
    public void onRecordIds(int event, int[] idList) {
        refreshMembers();
    }

    @Override
    public void onPermissionRemoved(Permission record) {

    }

    @Override
    protected void bindViews() {
        // The binding made here is used later by setupContent, setupListeners and refreshMembers.
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.TITLE_SEC_GROUPS_MEMBERS);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView iconMemberType;
        ImageView iconMemberDirect;
        TextView txtName;
        ImageView btnRemove;

        public GroupMemberViewHolder(View v) {
            super(v);

            iconMemberType = v.findViewById(R.id.iconMemberType);
            iconMemberDirect = v.findViewById(R.id.iconMemberDirect);
            txtName = v.findViewById(R.id.txtName);
            btnRemove = v.findViewById(R.id.btnRemove);
        }
    }

    class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberViewHolder> {

        @Override
        public int getItemCount() {
            return members.size();
        }

        @Override
        public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
            final Map.Entry<Integer, RouteType> entry = members.get(position);
            final UserRecord user = HubState.getUserGroups().get(entry.getKey());

            // A member id missing from the hub's record map gets a blank row with no remove
            // action.
            if (user != null) {
                holder.iconMemberType.setImageResource((user.accessLevel & 4) != 0 ? R.drawable.icon_user_group : R.drawable.icon_user);
                holder.txtName.setText(user.name);
                // Only direct members get a remove button; inherited ones are dimmed, marked with
                // the indirect icon and given a name click instead.
                if (entry.getValue() == RouteType.Direct) {
                    holder.iconMemberDirect.setVisibility(View.INVISIBLE);

                    holder.txtName.setTextColor(androidx.core.content.ContextCompat.getColor(QWHAAdminUserGroupMemberActivity.this, R.color.object_text_enabled));

                    holder.btnRemove.setVisibility(View.VISIBLE);
                    holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeMember(user);
                        }
                    });
                    // Holders are recycled, so a name listener left by an earlier indirect row is
                    // cleared here.
                    holder.txtName.setOnClickListener(null);
                } else {
                    holder.iconMemberDirect.setVisibility(View.VISIBLE);
                    holder.iconMemberDirect.setImageResource(R.drawable.icon_user_group_indirect);

                    holder.txtName.setTextColor(androidx.core.content.ContextCompat.getColor(QWHAAdminUserGroupMemberActivity.this, R.color.object_text_disabled));

                    holder.btnRemove.setVisibility(View.GONE);

                    holder.txtName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onIndirectMemberClick(user);
                        }
                    });
                }
            } else {
                // Each view is reset because a recycled holder may still show an earlier member.
                holder.iconMemberType.setImageBitmap(null);
                holder.iconMemberDirect.setImageBitmap(null);
                holder.txtName.setText("");
                holder.btnRemove.setVisibility(View.GONE);
                holder.btnRemove.setOnClickListener(null);
            }
        }

        @Override
        public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(QWHAAdminUserGroupMemberActivity.this).inflate(R.layout.activity_admin_user_group_member_item, parent, false);
            return new GroupMemberViewHolder(v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        // Sets the add item's icon and title after the shared menu is inflated.
        MenuItems.setIconAndTitle(menu, R.id.miNew, R.drawable.account_multiple_plus, R.string.TOOLSTRIP_ADD);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String uri;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.miNew:
                // Same action as the floating add button.
                showAddMemberDialog();
                return true;

            case R.id.miHelp:
                if (group != null)
                    uri = "smartphone_app/users_and_security/20_manage_group#members";
                else
                    uri = "smartphone_app/users_and_security/20_manage_group#members";
                showHelp(uri);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
