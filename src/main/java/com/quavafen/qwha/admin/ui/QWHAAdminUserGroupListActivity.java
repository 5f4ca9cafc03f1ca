/*
 * Lists the user groups that a user, or an IdSelector, reaches directly or through other groups,
 * and lets an admin add or remove direct memberships. setupListeners reads AppManager.pendingData.
 * A UserRecord makes edits go to the hub through AdminUserActions; an IdSelector makes edits only
 * change the selector's include set. refreshGroups rebuilds the sorted entries from
 * getReachableGroupMap, and GroupAdapter renders them. The RecordListener callbacks for group
 * changes rebuild the list, while the hub progress listeners here only toast errors.
 */
package com.quavafen.qwha.admin.ui;

import android.graphics.Color;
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

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class QWHAAdminUserGroupListActivity extends BaseHubActivity implements RecordListener {

    FabRecyclerBaseBinding binding;
    GroupAdapter adapter;
    /**
     * The user whose groups are shown; in selector mode this is selector.source.
     */
    UserRecord user;
    /**
     * Non-null switches every add and remove to local edits of the selector instead of hub
     * requests.
     */
    IdSelector selector;

    /**
     * Group id to RouteType pairs, sorted by refreshGroups and read by position in GroupAdapter.
     */
    ArrayList<Map.Entry<Integer, RouteType>> entries = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_user_groups;
    }

    @Override
    protected void setupListeners() {
        // Anything in pendingData other than a UserRecord or IdSelector leaves both user and
        // selector unset.
        Object pendingData = AppManager.pendingData;
        if (pendingData instanceof UserRecord) {
            user = (UserRecord) pendingData;
        } else if (pendingData instanceof IdSelector) {
            selector = (IdSelector) pendingData;
            user = selector.source;
        }

        adapter = new GroupAdapter();
        binding.recyclerView.setAdapter(adapter);
        // Needs binding from bindViews and the adapter assigned just above, since refreshGroups
        // updates the toolbar and notifies the adapter.
        refreshGroups();
    }

    @Override
    protected void setupContent() {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGroupDialog();
            }
        };
        binding.addButton.setOnClickListener(onClick);
    }

    /**
     * Maps each reachable group id to how it is reached: from the selector's set in selector mode,
     * otherwise from the user's memberships.
     */
    private HashMap<Integer, RouteType> getReachableGroupMap() {
        HashMap<Integer, RouteType> map;
        if (selector != null) {
            map = HubState.getGroupsFromSet(selector);
        } else {
            map = HubState.getReachableGroups(user);
        }
        return map;
    }

    /**
     * Offers every group in HubState.getGroupMembers that is not already reachable and has a
     * record in getUserGroups, sorted by name ignoring case. For example, with reachable {2, 5}
     * and groups {2, 3, 5, 7}, it offers 3 and 7 if both have records.
     */
    private void showAddGroupDialog() {
        HashMap<Integer, RouteType> directAndIndirectGroups = getReachableGroupMap();
        HashMap<Integer, ArrayList<Integer>> groupMembers = HubState.getGroupMembers();
        ArrayList<ListChooserDialog.ChooserItem> groups = new ArrayList<>();

        for (Integer groupId : groupMembers.keySet()) {
            if (!directAndIndirectGroups.containsKey(groupId)) {
                UserRecord userRecord = HubState.getUserGroups().get(groupId);

                if (userRecord != null) {
                    groups.add(new ListChooserDialog.ChooserItem(userRecord.name, getDrawable(R.drawable.icon_user_group), userRecord));
                }
            }
        }
        Collections.sort(groups, new Comparator<ListChooserDialog.ChooserItem>() {
            @Override
            public int compare(ListChooserDialog.ChooserItem lhs, ListChooserDialog.ChooserItem rhs) {
                return ((UserRecord) lhs.tag).name.compareToIgnoreCase(((UserRecord) rhs.tag).name);
            }
        });

        androidx.appcompat.app.AlertDialog dialog = ListChooserDialog.createChooser(this, groups, new ListChooserDialog.ItemChosenListener() {
            @Override
            public void onItemChosen(ListChooserDialog.ChooserItem item) {
                UserRecord userRecord = (UserRecord) item.tag;
                // In selector mode the group is included locally and the list is redrawn at once.
                // Otherwise a confirmed hub request is made with the group id first and the user
                // id second; success is not handled here.
                if (selector != null) {
                    selector.include(userRecord.userId);
                    refreshGroups();
                } else {
                    AdminUserActions.confirmAddGroupMember(QWHAAdminUserGroupListActivity.this, userRecord.userId, user.userId, new ReaderCallback.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            if (progress != 0) {
                                toastError(progress);
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    private void handleInheritedGroup(UserRecord userRecord) {
    }

    /**
     * In selector mode, removes the group locally. Otherwise it refuses the current user group's
     * own membership in group ids 0 or 1, and refuses changes to user 0. Every other case goes to
     * a confirmed hub removal.
     */
    private void removeGroupEntry(UserRecord group) {
        if (selector != null) {
            selector.removeIncluded(group.userId);
            refreshGroups();
        } else if (user.userId == HubState.getCurrentUserGroup().userId && group.userId <= 1) {

            if (group.userId <= 1) {
                DialogUtils.showErrorResource(this, R.string.ERR_ADMIN_MODIFY_SELF);
                return;
            }
        } else if (user.userId == 0) {
            DialogUtils.showErrorResource(this, R.string.ERR_SECURITY_MODIFY_BUILT_IN);
        } else {
            AdminUserActions.confirmRemoveGroupMember(this, group.userId, user.userId, new ReaderCallback.ProgressListener() {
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
     * Retitles the toolbar with the user's name, then rebuilds entries from the current reachable
     * map. Calling it again after any change keeps the list consistent with HubState.
     */
    private void refreshGroups() {
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(user.name);

        entries.clear();
        final HashMap<Integer, RouteType> map = getReachableGroupMap();
        entries.addAll(map.entrySet());
        // Sorts by RouteType ordinal first, then by group name ignoring case. For example, two
        // entries with the same route and names "beta" and "Alpha" sort as Alpha, beta.
        Collections.sort(entries, new Comparator<Map.Entry<Integer, RouteType>>() {
            @Override
            public int compare(Map.Entry<Integer, RouteType> lhs, Map.Entry<Integer, RouteType> rhs) {
                int result = lhs.getValue().ordinal() - rhs.getValue().ordinal();
                if (result != 0) {
                    return result;
                }

                UserRecord lp = HubState.getUserGroups().get(lhs.getKey());
                UserRecord rp = HubState.getUserGroups().get(rhs.getKey());

                // A group with no record in getUserGroups sorts before one that has a record.
                if(lp == null) {
                    return -1;
                }
                if(rp == null) {
                    return 1;
                }

                return lp.name.compareToIgnoreCase(rp.name);
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        // Reuses the shared add and help menu, replacing the miNew icon and title to fit adding
        // groups.
        MenuItems.setIconAndTitle(menu, R.id.miNew, R.drawable.account_multiple_plus, R.string.TOOLSTRIP_ADD);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miNew:
                showAddGroupDialog();
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/users_and_security/25_group_list");
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPermissionAdded(Permission record) {

    }

    /**
     * Group removals, additions, flag changes and record id lists all trigger a full rebuild of
     * the list.
     */
    @Override
    public void onUserGroupRemoved(int count) {
        refreshGroups();
    }

    @Override
    public void onUserGroupAdded(UserGroupList userGroupList) {
        refreshGroups();
    }

    @Override
    public void onPermissionChanged(Permission record) {

    }

    @Override
    public void onUserGroupFlags(int id) {
        refreshGroups();
    }

    @Override
    public void onRecordIds(int totalCount, int[] ids) {
        refreshGroups();
    }

    @Override
    public void onPermissionRemoved(Permission record) {

    }

    @Override
    protected void bindViews() {
        // This title is replaced with the user's name as soon as refreshGroups runs.
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.TITLE_SEC_USER_GROUPS);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Holds the icon, name and remove button of one group row.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView removeButton;

        public GroupViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.iconUser);
            nameView = (TextView) view.findViewById(R.id.txtName);
            removeButton = (ImageView) view.findViewById(R.id.btnRemove);
        }
    }

    /**
     * Looks up each row's UserRecord at bind time, so names reflect HubState as it is when the row
     * is drawn.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(QWHAAdminUserGroupListActivity.this).inflate(R.layout.activity_admin_user_list_item, parent, false);
            return new GroupViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            final Map.Entry<Integer, RouteType> entry = entries.get(position);
            final UserRecord userRecord = HubState.getUserGroups().get(entry.getKey());

            // Cleared first because holders are recycled and could keep the remove action of a
            // previous row.
            holder.removeButton.setOnClickListener(null);

            if (userRecord != null) {
                holder.nameView.setText(userRecord.name);

                // Direct memberships are black and removable. Groups reached indirectly are grey,
                // hide the remove button and send name taps to handleInheritedGroup.
                if (entry.getValue() == RouteType.Direct) {
                    holder.iconView.setImageResource(R.drawable.icon_user_group);
                    holder.nameView.setTextColor(Color.argb(255, 0, 0, 0));

                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeGroupEntry(userRecord);
                        }
                    });
                    // A recycled holder may still carry the inherited-group name listener, so
                    // direct rows clear it.
                    holder.nameView.setOnClickListener(null);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_user_group_indirect);
                    holder.nameView.setTextColor(Color.argb(255, 153, 153, 153));

                    holder.removeButton.setVisibility(View.GONE);
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleInheritedGroup(userRecord);
                        }
                    });
                }

            } else {
                // A group id with no record shows an empty row with no icon.
                holder.iconView.setImageBitmap(null);
                holder.nameView.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }


}
