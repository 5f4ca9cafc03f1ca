/*
 * Shows each user and group record known to the hub, groups first and then by name, and opens the
 * user screen for a tapped row. loadUsers rebuilds the users list from HubState, and each
 * group-record callback reloads and redraws it, while permission callbacks do nothing. The add
 * button and add menu item share one two-choice popup that hands off to AdminUserActions.
 * onResult, on success, reads a selector from AppManager.pendingData and fetches the client list
 * when its source is a plain user.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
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
import com.quavafen.hub.R;

import app.binding.FabListBaseBinding;
import app.device.IdSelector;
import app.device.lookup.HubState;
import app.device.lookup.RecordListener;
import app.device.lookup.ResultListener;
import app.icon.DeviceIconRenderer;
import app.protocol.Permission;
import app.protocol.UserGroupList;
import app.protocol.UserRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class QWHAAdminUserListActivity extends BaseHubActivity implements RecordListener, ResultListener {
    /**
     * Replaced by a new sorted list on each loadUsers call; the adapter reads this field on each
     * call, so it sees the new list once notified.
     */
    ArrayList<UserRecord> users;
    FabListBaseBinding binding;
    UserAdapter adapter;

    private void showAddPopupMenu() {
        showPopupMenu(R.string.POP_TITLE_ADD_UER_OR_GROUP, new String[]{getString(R.string.POP_MENU_ADD_USER), getString(R.string.POP_MENU_ADD_GROUP)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into the popup's string array: 0 is the add-user entry, 1 the
                // add-group entry; any other value does nothing.
                if (which == 0)
                    AdminUserActions.openUserListGroupTwo(QWHAAdminUserListActivity.this);
                else if (which == 1)
                    AdminUserActions.openUserListAll(QWHAAdminUserListActivity.this);
            }
        });
    }

    private void onUserClick(UserRecord user) {
        QWHAAdminUserActivity.startWithUser(this, user);
    }

    private void loadUsers() {
        // The hub's records are copied into a fresh list, so sorting does not reorder the hub's
        // map.
        HashMap<Integer, UserRecord> map = HubState.getUserGroups();

        users = new ArrayList<>();
        users.addAll(map.values());

        Collections.sort(users, new Comparator<UserRecord>() {
            @Override
            public int compare(UserRecord lhs, UserRecord rhs) {
                // Bit 4 of accessLevel marks a group; the difference is -4 when only lhs is a
                // group, so groups come first, then names ignoring case.
                int groupDiff = (rhs.accessLevel & 4) - (lhs.accessLevel & 4);
                if (groupDiff != 0)
                    return groupDiff;
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_user_list;
    }

    @Override
    protected void setupContent() {
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPopupMenu();
            }
        });
    }

    @Override
    protected void setupListeners() {
        // Users must be loaded before the adapter is attached, since getItemCount reads
        // users.size().
        loadUsers();

        adapter = new UserAdapter();
        binding.listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserGroupRemoved(int offset) {
        loadUsers();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionAdded(Permission record) {
    }

    @Override
    public void onUserGroupAdded(UserGroupList record) {
        loadUsers();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionChanged(Permission record) {
    }

    @Override
    public void onUserGroupFlags(int offset) {
        // Flag changes alter the row icon and text colour, so the list is reloaded and redrawn.
        loadUsers();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecordIds(int event, int[] idList) {
        loadUsers();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionRemoved(Permission record) {

    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        binding.listView.setLayoutManager(new LinearLayoutManager(this));
        binding.listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.activity_admin_user_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView iconUser;
        TextView txtName;

        public UserViewHolder(View v) {
            super(v);

            iconUser = v.findViewById(R.id.iconUser);
            txtName = v.findViewById(R.id.txtName);
            // The item layout has a remove button that this list does not use, so it is hidden
            // once per holder.
            View remove = v.findViewById(R.id.btnRemove);
            remove.setVisibility(View.GONE);
        }
    }

    class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            final UserRecord user = users.get(position);
            // The hub flags drive both the icon and the colour: bit 1 set gives the enabled text
            // colour, clear the disabled one.
            final int flags = HubState.getUserGroupFlags(user);

            holder.iconUser.setImageResource(DeviceIconRenderer.getUserIconRes(flags));
            holder.txtName.setText(user.name);

            if ((flags & 1) != 0)
                holder.txtName.setTextColor(androidx.core.content.ContextCompat.getColor(QWHAAdminUserListActivity.this, R.color.object_text_enabled));
            else
                holder.txtName.setTextColor(androidx.core.content.ContextCompat.getColor(QWHAAdminUserListActivity.this, R.color.object_text_disabled));

            // The listener is rebound on each bind so a recycled row opens the record it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserClick(user);
                }
            });
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(QWHAAdminUserListActivity.this).inflate(R.layout.activity_admin_user_list_item, parent, false);
            return new UserViewHolder(v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_list_activity, menu);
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
                showAddPopupMenu();
                return true;

            case R.id.miHelp:
                uri = "smartphone_app/users_and_security";
                showHelp(uri);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(BaseHubActivity activity, boolean success) {
        // Failed results are ignored.
        if (!success)
            return;

        Object state = AppManager.pendingData;
        if (state instanceof IdSelector) {
            // Looks up the current hub record by the selector source's id, and skips ids no longer
            // known and group records (bit 4).
            UserRecord user = HubState.getUserGroup(((IdSelector) state).source.userId);
            // Only plain users, not groups
            if (user != null && (user.accessLevel & 4) == 0) {
                AdminUserActions.fetchClientList(this, user);
            }
        }
    }
}
