/*
 * Lets an administrator edit device groups, each a load device with linked logical devices, and
 * hand the edited groups to a LinkManager session. The screen keeps a flat list of load rows, each
 * owning child rows for its members and a trailing add-member row, and the list itself ends with
 * an add-load row. Adding goes through a chooser activity: a filter and title are put in
 * AppManager before launch, the pick comes back in AppManager.pendingData, and pendingAction tells
 * onResult what to do with it. linkedDevices collects per-device command lists as groups are
 * loaded, changed and edited. saveGroups turns the rows back into groups, reads existing links,
 * uploads, may wait for a remote list screen, loads icons and then closes.
 */
package com.quavafen.qwha.admin.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.listview.QWHAGroupListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.DeviceFilter;
import app.device.DeviceList;
import app.device.DeviceTypes;
import app.device.Scene;
import app.device.ZigbeeDevice;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.device.lookup.LinkManager;
import app.device.lookup.ResultListener;
import app.devicecmd.BatchReadStep;
import app.hvac.RemoteConfig;
import app.hvac.ThermostatCommands;
import app.icon.DeviceIconRenderer;
import app.protocol.AccessEntry;
import app.protocol.DeviceEntry;
import app.time.ByteUtil;
import app.binding.GroupListBaseBinding;
import app.ui.group.GroupItem;
import app.ui.group.GroupItemChildren;
import app.ui.group.ViewFinder;
import app.ui.swipe.MenuCreator;
import app.ui.swipe.OnMenuItemClickListener;
import app.ui.swipe.SwipeMenu;
import app.ui.swipe.SwipeMenuItem;
import ui.tree.NodeAdapter;
import ui.tree.NodeType;

public class QWHAAdminGroupListActivity extends BaseHubActivity implements ResultListener {

    /**
     * Which chooser or editor result onResult should act on; each value is set just before the
     * matching activity is launched.
     */
    enum PendingAction {
        AddLoad, AddMember, WaitRemote, ConfigButton
    }; 

    /**
     * Stays null until an add, edit or upload starts, and onResult ignores any result while it is
     * null.
     */
    private PendingAction pendingAction;

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip the view lookups.
     */
    private static final class ListItemViewHolder {

        ImageView iconView;

        ImageView deviceIconView;

        TextView nameView;

        RelativeLayout extraLayout;

        NumberProgressBar levelBar;

        TextView extraView;
    } // class ListItemViewHolder

    /**
     * True when any device in the group shares a node id with dev, by way of sameDeviceKind; an
     * empty group gives false.
     */
    private static boolean containsDevice(BaseDevice dev, DeviceList group) {
        for (BaseDevice d : group.devices) {
            if (sameDeviceKind(dev, d)) {
                return true;
            }
        }

        return false;
    } // containsDevice()

    /**
     * Only the second argument's type is checked; dev is then cast as well, so callers pass a
     * Zigbee device as dev, as canAddDevice does. A non-Zigbee d always gives false.
     */
    private static boolean sameDeviceKind(BaseDevice dev, BaseDevice d) {
        if (d instanceof ZigbeeDevice) {
            ZigbeeDevice thisDev = (ZigbeeDevice) dev;
            ZigbeeDevice thatDev = (ZigbeeDevice) d;

            return thisDev.getNodeId() == thatDev.getNodeId();
        }

        return false;
    } // sameDeviceKind()

    /**
     * Draws the group tree rows: add rows, load rows and member rows, with an extra level line for
     * some members.
     */
    public class GroupListAdapter<T> extends NodeAdapter<T> {
        public GroupListAdapter(ListView listView, Context c, List<GroupItem> items, int xsteps)
                throws IllegalAccessException {
            super(listView, c, items, xsteps);
        }

        @Override
        public View getView(GroupItem item, int position, View convertView, ViewGroup parent) {
            ListItemViewHolder holder;

            // A new row inflates the layout once and stores its holder; a recycled row reuses the
            // stored holder, so each branch below must set every view it relies on.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_admin_group_list_item, parent, false);

                holder = new ListItemViewHolder();

                holder.iconView = (ImageView) ViewFinder.find(convertView, R.id.icon);
                holder.deviceIconView = (ImageView) ViewFinder.find(convertView, R.id.iconDevice);
                holder.nameView = (TextView) ViewFinder.find(convertView, R.id.txtDeviceName);
                holder.extraLayout = (RelativeLayout) ViewFinder.find(convertView, R.id.mExtra);
                holder.levelBar = (NumberProgressBar) ViewFinder.find(convertView, R.id.mLevel);
                holder.extraView = (TextView) ViewFinder.find(convertView, R.id.txtExtra);

                convertView.setTag(holder);
            } else {
                holder = (ListItemViewHolder) convertView.getTag();
            }

            // Both add rows show the plus icon and no extra line. The add-load row hides its left
            // icon with GONE, while the add-member row uses INVISIBLE so it keeps the icon's space
            // and lines up with the member rows.
            if (item.getType() == NodeType.OPERATION_LOAD || item.getType() == NodeType.OPERATION_LOGICAL) {
                holder.extraLayout.setVisibility(RelativeLayout.GONE);
                holder.deviceIconView.setImageResource(R.drawable.ic_plus);
                if (item.getType() == NodeType.OPERATION_LOAD) {
                    holder.iconView.setVisibility(ImageView.GONE);
                    holder.nameView.setText(context.getString(R.string.ACTIVITY_DEVICE_GROUP_ADD_LOAD));
                } else {
                    holder.iconView.setVisibility(ImageView.INVISIBLE);
                    holder.nameView.setText(context.getString(R.string.ACTIVITY_DEVICE_GROUP_ADD_LINK));
                }
            } else {
                // A negative icon resource means no left icon; the view stays INVISIBLE so the row
                // keeps its indent.
                if (item.getIconRes() >= 0) {
                    holder.iconView.setVisibility(ImageView.VISIBLE);
                    holder.iconView.setImageResource(item.getIconRes());
                } else {
                    holder.iconView.setVisibility(ImageView.INVISIBLE);
                }

                // Load rows short-circuit here, so getChildren().getParent() is only reached for
                // member rows. The extra line shows only under a load whose primary id is 8.
                if (item.getType() == NodeType.LOAD || item.getChildren().getParent().getDevice().getPrimaryId() != 8) {
                    holder.extraLayout.setVisibility(RelativeLayout.GONE);
                } else {
                    BaseDevice dev = item.getDevice();
                    // Zigbee members never get the extra line; non-Zigbee members choose between
                    // step text and a level bar by the boolean attribute read next, which defaults
                    // to false.
                    if (!dev.isZigbeeCompatible()) {
                        boolean relay = AttributeUtils.boolValue(dev, (short) -1022, (short) 2, false);

                        if (relay) {
                            holder.extraLayout.setVisibility(RelativeLayout.VISIBLE);
                            holder.levelBar.setVisibility(NumberProgressBar.GONE);
                            holder.extraView.setVisibility(TextView.VISIBLE);

                            // Relay case: the text shows the time and step attributes, each 0 when
                            // missing.
                            int step = AttributeUtils.getIntFromDevice(dev, (short) -1022, (short) 4, 0);
                            int time = AttributeUtils.getIntFromDevice(dev, (short) -1022, (short) 3, 0);
                            holder.extraView.setText(getString(R.string.T_GROUP_LEVEL_STEP, time, step));
                        } else {
                            holder.extraLayout.setVisibility(RelativeLayout.VISIBLE);
                            holder.levelBar.setVisibility(NumberProgressBar.VISIBLE);
                            holder.extraView.setVisibility(TextView.VISIBLE);

                            int level = AttributeUtils.getIntFromDevice(dev, (short) 8, (short) 17, 255);
                            int levelMax = AttributeUtils.getIntFromDevice(dev, (short) -1022, (short) 0, 255);
                            // Percent of the maximum level, rounded: level 128 with maximum 255
                            // gives 12800 / 255 = 50.2, shown as 50. Both default to 255, which
                            // gives 100.
                            int progress = (int) Math.round((double) level * 100 / levelMax);
                            // Transition times are stored in tenths, so a raw 15 is shown as 1.5;
                            // missing values show 0.0.
                            double up = AttributeUtils.getIntFromDevice(dev, (short) 8, (short) 18, 0) / 10.0;
                            double down = AttributeUtils.getIntFromDevice(dev, (short) 8, (short) 19, 0) / 10.0;

                            holder.levelBar.setProgress(progress);
                            holder.extraView.setText(getString(R.string.T_GROUP_LEVEL_TRANSITION, up, down));
                        }
                    } else {
                        holder.extraLayout.setVisibility(RelativeLayout.GONE);
                    }
                }

                holder.deviceIconView.setImageBitmap(item.getIcon());
                holder.nameView.setText(item.getName());
            }

            return convertView;
        }
    } // class GroupListAdapter

    /**
     * Built in setupContent and refreshed after every add or removal.
     */
    private GroupListAdapter adapter;

    /**
     * Keyed by logical device id, each list holds the commands kept for one non-Zigbee device:
     * defaults for thermostats found in rebuildList, relay commands when a member is added, reset
     * commands when it is removed, and merged editor output. saveGroups passes the whole map to
     * LinkManager.
     */
    HashMap<Integer, ArrayList<AccessEntry>> linkedDevices = new HashMap<Integer, ArrayList<AccessEntry>>();

    /**
     * Top-level rows only: load rows in display order, always followed by one add-load row at the
     * end.
     */
    private ArrayList<GroupItem> items = new ArrayList<GroupItem>();

    /**
     * The row an action started from: the add-member row in onItemClick or the member row in
     * openAttributesEditor. onResult reads it for AddMember and ConfigButton.
     */
    private GroupItem currentItem;

    /**
     * Taken from the binding in bindViews; setupContent gives it the adapter and swipe menu.
     */
    private QWHAGroupListView listView;

    private GroupListBaseBinding binding = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        return true;
    } // onCreateOptionsMenu()

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.miHelp) {
            showHelp("smartphone_app/device_link_group/");
            return true;
        }

        // The toolbar's new item starts the same load chooser as the add-load row.
        if (id == R.id.miNew) {
            startAddLoad();
            return true;
        }

        return super.onOptionsItemSelected(item);
    } // onOptionsItemSelected()

    /**
     * Receives the result of the activity started for pendingAction; a false result or no pending
     * action leaves the list unchanged.
     */
    @Override
    public void onResult(BaseHubActivity activity, boolean result) {
        if (!result || pendingAction == null) {
            return;
        }

        switch (pendingAction) {
            case AddLoad: {
                // The chooser leaves the picked device in AppManager.pendingData.
                BaseDevice device = (BaseDevice) AppManager.pendingData;
                GroupItemChildren children = new GroupItemChildren();
                // A new load starts with only its add-member row as a child and is shown expanded
                // so that row is visible.
                GroupItem item = createDeviceItem(NodeType.LOAD, children, device);
                
                children.setParent(item);
                item.setExpanded(true);
                // positions: name, logical devices, operation to add new device to this load
                GroupItem operation = createOperationItem(NodeType.OPERATION_LOGICAL, children);
                children.getItems().add(operation);
                // Inserting at size - 1 keeps the add-load row last; with two loads and the add
                // row, the new load goes to index 2 and the add row moves to 3.
                items.add(items.size() - 1, item);

                adapter.refresh(device);
                break;
            }
            case AddMember: {
                BaseDevice device = (BaseDevice) AppManager.pendingData;
                
                // The firmware check runs before the row is added, so a rejected device leaves the
                // group as it was.
                if (!validateFirmware(device)) return;

                // Inserted just before the group's add-member row, which stays the last child.
                currentItem.getChildren().getItems().add(currentItem.getChildren().getItems().size() - 1,
                    createDeviceItem(NodeType.LOGICAL, currentItem.getChildren(), device));
                // Non-Zigbee members get relay commands built from the member and the load, stored
                // under the member's logical id and replacing any reset list left from an earlier
                // removal.
                if (!device.isZigbeeCompatible()) {
                    BaseDevice load = currentItem.getChildren().getParent().getDevice();

                    try {
                        ArrayList<AccessEntry> list = new ArrayList<AccessEntry>();
                        ThermostatCommands.appendRelayCommands(list, device, load);
                        linkedDevices.put(device.getLogicalId(), list);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        toastLong(ex.getMessage());
                        return;
                    }

                }

                currentItem.getChildren().getParent().setExpanded(true);
                adapter.refresh(device);
                break;
            }
            case WaitRemote: {
                loadIcons();
                break;
            }
            case ConfigButton:
                // The editor hands back an EditorState; its nodes are merged into the command list
                // stored for the member it was opened on.
                if (AppManager.pendingData instanceof QWHAAdminDeviceAttributesEditorActivity.EditorState) {
                    QWHAAdminDeviceAttributesEditorActivity.EditorState altNodes =
                        (QWHAAdminDeviceAttributesEditorActivity.EditorState) AppManager.pendingData;
                    ArrayList<AccessEntry> nodes = linkedDevices.get(currentItem.getDevice().getLogicalId());
                    AttributeUtils.mergeAll(nodes, altNodes.nodes);
                }
                break;
        }
    } // onResult()

    @Override
    protected void setupListeners() {
        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCanStartActivity gates the click, so saving does not start while it returns
                // false.
                if (!getCanStartActivity()) return;
                saveGroups();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_group_list;
    } // getLayoutResId()

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        listView = binding.groupList;

        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.activity_admin_group_list_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    } // bindViews()

    /**
     * Only the two add rows act on a click; currentItem is kept so onResult can find the clicked
     * row's group.
     */
    public void onItemClick(GroupItem item) {
        currentItem = item;
        switch (item.getType()) {
            case OPERATION_LOAD:
                startAddLoad();
                break;
            case OPERATION_LOGICAL:
                // The chooser may offer devices that are not loads or scenes, not blocked from
                // this group by GroupMembershipFilter, allowed by LogicalDeviceFilter and allowed
                // by DeviceEqualityFilter for this load.
                pendingAction = PendingAction.AddMember;

                ArrayList<DeviceList> groups = buildGroups();
                // The add-member row's children belong to its load, so their parent is the load
                // row.
                BaseDevice load = item.getChildren().getParent().getDevice();
                DeviceList parent = findGroup(groups, load);
                // Groups are rebuilt from the current rows, so unsaved adds and removals count
                // when filtering.
                DeviceFilter filter1 = new GroupMembershipFilter(groups, parent);
                // MODE_LINK: non-loads. Each filter here takes a Zigbee-compatible device for an
                // endpoint, so a scene (never a link member) is left out before them.
                DeviceFilter nonLoads = new DeviceFilter() {
                    @Override
                    public boolean matches(BaseDevice d) { return !(d instanceof Scene) && DeviceFilter.nonLoadFilter.matches(d); }
                };
                AppManager.pendingRequest = new DeviceFilter.AllOfFilter(nonLoads, filter1,
                    new LogicalDeviceFilter(), new DeviceEqualityFilter(load));
                AppManager.pendingTag = getString(R.string.TITLE_DEVICE_LIST_GROUP_LINKED);
                // canDelete is turned off only when the chooser launch is accepted.
                if (startActivity(QWHAAdminLogicalDeviceChooserActivity.class)) {
                    QWHAAdminLogicalDeviceChooserActivity.canDelete = false;
                }
                break;
            default:
                break;
        }
    } // onItemClick()

    /**
     * Opens the chooser for a new load: only load devices not already used as a non-Zigbee load or
     * member in any group.
     */
    void startAddLoad() {
        pendingAction = PendingAction.AddLoad;
        // DeviceList.EMPTY as the parent means the Zigbee check in canAddDevice looks at an empty
        // group; non-Zigbee candidates are still checked against all groups.
        DeviceFilter filter1 = new GroupMembershipFilter(buildGroups(), DeviceList.EMPTY);
        AppManager.pendingRequest = new DeviceFilter.AllOfFilter(DeviceFilter.loadFilter, filter1);
        AppManager.pendingTag = getString(R.string.TITLE_DEVICE_LIST_GROUP_LOAD);
        if (startActivity(QWHAAdminLogicalDeviceChooserActivity.class)) {
            QWHAAdminLogicalDeviceChooserActivity.canDelete = false;
        }
    } // startAddLoad()

    /**
     * A missing or empty entity name falls back to the name-not-set string; the icon is rendered
     * from the device.
     */
    private GroupItem createDeviceItem(NodeType type, GroupItemChildren children, BaseDevice device) {
        String nodeLabel = HubState.getEntityName(device);
        if (nodeLabel == null || "".equals(nodeLabel)) {
            nodeLabel = getResources().getString(R.string.T_E_NAME_NOT_SET);
        }
        Bitmap iconBitmap = DeviceIconRenderer.getIconFor(device);

        return new GroupItem(type, children, iconBitmap, nodeLabel, device);
    } // createDeviceItem()

    /**
     * Add rows carry no icon, name or device; code that reads a row's device must handle null for
     * them.
     */
    private GroupItem createOperationItem(NodeType type, GroupItemChildren children) {
        return new GroupItem(type, children, null, null, null);
    } // createOperationItem()

    /**
     * Matches by object identity, first as the group's load and then as a member; gives null when
     * no group holds the device.
     */
    private static DeviceList findGroup(ArrayList<DeviceList> groups, BaseDevice d) {
        for (DeviceList group : groups) {
            if (group.primaryDevice == d) {
                return group;
            }
            for (BaseDevice d2 : group.devices) {
                if (d2 == d) {
                    return group;
                }
            }
        }

        return null;
    } // findGroup()

    /**
     * Non-Zigbee devices pass only if they have a cluster equal to the load's primary id, taken
     * once in the constructor; Zigbee devices always pass.
     */
    static class DeviceEqualityFilter extends DeviceFilter {

        short filterType;

        public DeviceEqualityFilter(BaseDevice d) {
            this.filterType = d.getPrimaryId();
        } // ctor()

        @Override
        public boolean matches(BaseDevice d) {
            if (d.isZigbeeCompatible()) {
                return true;
            }

            return d.hasCluster(filterType);
        } // matches()

    } // class DeviceEqualityFilter

    /**
     * Wraps canAddDevice so the chooser can test each device against the groups and the target
     * group passed in.
     */
    static class GroupMembershipFilter extends DeviceFilter {

        ArrayList<DeviceList> groups;

        DeviceList group;

        public GroupMembershipFilter(ArrayList<DeviceList> groups, DeviceList group) {
            this.groups = groups;
            this.group = group;
        }

        @Override
        public boolean matches(BaseDevice d) {
            return canAddDevice(groups, group, d);
        } // matches()

    } // class GroupMembershipFilter

    /**
     * Non-Zigbee devices always pass; a Zigbee device passes only when its second endpoint id is
     * 19.
     */
    static class LogicalDeviceFilter extends DeviceFilter {

        public LogicalDeviceFilter() {
        } // ctor()

        @Override
        public boolean matches(BaseDevice d) {
            if (d.isZigbeeCompatible()) {
                return ((ZigbeeDevice) d).getEndpointId2() == 19;
            } else {
                return true;
            }
        } // matches()

    } // class LogicalDeviceFilter

    /**
     * A Zigbee device is refused only if the target group already holds one with the same node id,
     * so it may still appear in other groups. A non-Zigbee device is refused if it is the load or
     * a member of any group, compared by identity.
     */
    private static boolean canAddDevice(ArrayList<DeviceList> groups, DeviceList parent, BaseDevice d) {
        if (d.isZigbeeCompatible()) {
            boolean found = containsDevice(d, parent);
            return !found;
        } else {
            for (DeviceList group : groups) {
                if (group.primaryDevice == d) {
                    return false;
                }
                for (BaseDevice logicalDevice : group.devices) {
                    if (logicalDevice == d) {
                        return false;
                    }
                }
            }
        }

        return true;
    } // canAddDevice()

    /**
     * Applies only when the group's load has primary id 5; other loads, or a device whose node
     * config is null, pass without a check.
     */
    private boolean validateFirmware(BaseDevice d) {
        if (currentItem.getChildren().getParent().getDevice().getPrimaryId() == 5) {
            RemoteConfig rc = HubState.getZigbeeNodeOf(d);

            if (rc != null) {
                // The version attribute is read from the endpoint found for the node's mode when
                // there is one, otherwise from the device itself.
                BaseDevice ep = HubState.getZigbeeEndpointWithAttr(rc.mode, (short) 25);
                AccessEntry ak = (ep != null ? ep : d).findAttribute((short) 25, (short) 2);

                if (ak == null) {
                    showErrorResource(R.string.ERR_NO_VERSION);
                    return false;
                } else {
                    try {
                        long v1 = AttributeUtils.getLong(ak);
                        byte[] buffer = new byte[8];
                        ByteUtil.writeInt64(v1, buffer, 0);
                        // The version is the low byte of the buffer plus the low four bits of the
                        // next one: bytes 0x55 and 0x01 give 0x155 = 341, which passes the first
                        // check. A read or conversion error is treated as no version.
                        int sw = ((buffer[1] & 0xf) << 8 | buffer[0] & 0xff);

                        // Devices matched by isSdw need at least 341 and those matched by isRemote
                        // at least 304; other labels pass with any version.
                        if (DeviceTypes.isSdw(rc.label)) {
                            if (sw < 341) {
                                showErrorResource(R.string.ERR_FW_VERSION_LOW);
                                return false;
                            }
                        } else if (DeviceTypes.isRemote(rc.label)) {
                            if (sw < 304) {
                                showErrorResource(R.string.ERR_FW_VERSION_LOW);
                                return false;
                            }
                        }
                    } catch (Exception ex) {
                        showErrorResource(R.string.ERR_NO_VERSION);
                        return false;
                    }
                }
            }
        }

        return true;
    } // validateFirmware()

    /**
     * Only non-Zigbee members have editable command lists, and the editor opens only when the
     * stored list is not empty.
     */
    private void openAttributesEditor(GroupItem item) {
        if (!item.getDevice().isZigbeeCompatible()) {
            pendingAction = PendingAction.ConfigButton;
            currentItem = item;
            ArrayList<AccessEntry> list = linkedDevices.get(item.getDevice().getLogicalId());
            // The command list goes to the editor as pendingData, set only once the launch is
            // accepted, and comes back through onResult as ConfigButton.
            if (list != null && list.size() > 0) {
                if (startActivity(QWHAAdminDeviceAttributesEditorActivity.class)) {
                    AppManager.pendingData = new QWHAAdminDeviceAttributesEditorActivity.EditorState(
                        item.getDevice(), list);
                }
            }
        }
    } // openAttributesEditor()

    /*
     * build the reset commands of a device taken out of its group
     */
    private void loadLinkedDevices(BaseDevice load) {
        // Zigbee devices and null, as from an add row's device, store nothing; otherwise any list
        // already kept for the device is replaced.
        if (load != null && !load.isZigbeeCompatible()) {
            ArrayList<AccessEntry> list = new ArrayList<AccessEntry>();
            ThermostatCommands.appendResetCommands(list, load);
            linkedDevices.put(load.getLogicalId(), list);
        }
    } // loadLinkedDevices()

    /**
     * A member is removed from its sibling list and a whole load from the top-level list; reset
     * commands are stored for the removed member or for each child of the removed load.
     */
    private void removeItem(GroupItem item) {
        if (item.getType() != NodeType.LOAD) {
            loadLinkedDevices(item.getDevice());
            // getChildren() on a member is the list it shares with its siblings, so this finds the
            // row by its device.
            for (GroupItem p : item.getChildren().getItems()) {
                if (p.getDevice() == item.getDevice()) {
                    item.getChildren().getItems().remove(p);
                    // Leaving the loop right after removing avoids iterating a list that has just
                    // been changed.
                    break;
                }
            }
        } else {
            items.remove(item);

            for (GroupItem i : item.getChildren().getItems()) {
                loadLinkedDevices(i.getDevice());
            }
        }

        // refresh gets null because no single device was added.
        adapter.refresh(null);
    } // removeItem()

    /**
     * Finishes at once unless the session still has pending work, in which case the busy dialog
     * finishes the screen when its button is pressed.
     */
    private void exitScreen() {
        if (AppManager.session.getPending().size() > 0) {
            AdminUserActions.showRemoteBusyDialog(this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }

            });
        } else {
            finish();
        }
    } // exitScreen()

    /**
     * Builds the rows, then wires the adapter, the click and long-click menus and a one-button
     * swipe delete menu. The adapter constructor can throw IllegalAccessException, which is only
     * printed, leaving the list without an adapter.
     */
    @Override
    protected void setupContent() {
        rebuildList();
        try {
            adapter = new GroupListAdapter<GroupItem>(listView, this, items, 2);
            adapter.setClickListener(new NodeAdapter.ClickListener() {
                @Override
                public void onClick(GroupItem item) {
                    // A plain click on a member row tries the attributes editor; load rows do
                    // nothing here.
                    if (!item.getDevice().isLoad()) {
                        openAttributesEditor(item);
                    }
                }

                @Override
                public void onLongClick(final GroupItem item) {
                    // The popup's which index follows the array order: loads offer expand or
                    // collapse at 0 and delete at 1.
                    if (item.getDevice().isLoad()) {
                        String[] items = new String[] { item.isExpanded() ? getString(R.string.POP_COLLAPSE)
                            : getString(R.string.POP_EXPAND), getString(R.string.POP_DELETE) };
                        showPopupMenu(item.getName(), items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    adapter.toggleItem(item);
                                } else {
                                    removeItem(item);
                                }
                            }
                        });
                    } else {
                        // Non-Zigbee members offer configure at 0 and delete at 1; Zigbee members
                        // only offer delete, at 0.
                        if (!item.getDevice().isZigbeeCompatible()) {
                            String[] items = new String[] { getString(R.string.POP_CONFIGURE),
                                getString(R.string.POP_DELETE) };
                            showPopupMenu(item.getName(), items, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        openAttributesEditor(item);
                                    } else {
                                        removeItem(item);
                                    }
                                }
                            });
                        } else {
                            String[] items = new String[] { getString(R.string.POP_DELETE) };
                            showPopupMenu(item.getName(), items, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        removeItem(item);
                                    }
                                }
                            });
                        }
                    }
                }
            });
            listView.setAdapter(adapter);

            // first creator
            MenuCreator creator = new MenuCreator() {

                // One red delete button, 50 dp wide, is added to every row's swipe menu.
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                    item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item1.setWidth(dp2px(50));
                    item1.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(item1);
                }
            };

            // set creator
            listView.setMenuCreator(creator);
            listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                    case 0:
                        // Index 0 is the only swipe button; the row taken is the adapter's
                        // selectedItem, not the position passed in.
                        removeItem(adapter.selectedItem);
                        break;
                    }
                }
            });

            adapter.notifyDataSetChanged();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    } // setupContent()

    /**
     * Recreates all rows from HubState's groups while keeping each load's expanded state by
     * logical id; on the first call no state is kept, so every load starts collapsed.
     */
    private void rebuildList() {
        // persist display states
        HashMap<Integer, Boolean> expanded = new HashMap<Integer, Boolean>();
        for (GroupItem item : items) {
            if (item.getType() == NodeType.LOAD) {
                expanded.put(item.getDevice().getLogicalId(), item.isExpanded());
            }
        }

        // rebuild the items list
        items.clear();

        // Loads are shown sorted by name, ignoring case.
        ArrayList<DeviceList> groups = HubState.getDeviceGroups();
        // sort the groups by the name of their load
        Collections.sort(groups, new Comparator<DeviceList>() {

            @Override
            public int compare(DeviceList lhs, DeviceList rhs) {
                String lhsName = HubState.getEntityName(lhs.primaryDevice);
                String rhsName = HubState.getEntityName(rhs.primaryDevice);
                return lhsName.compareToIgnoreCase(rhsName);
            }
        });

        for (DeviceList group : groups) {
            GroupItemChildren children = new GroupItemChildren();
            GroupItem item = createDeviceItem(NodeType.LOAD, children, group.primaryDevice);
            // A load not seen before, such as a group new since the last rebuild, starts
            // collapsed.
            Boolean b = expanded.get(group.primaryDevice.getLogicalId());
            item.setExpanded(b == null ? false : b.booleanValue());
            children.setParent(item);
            items.add(item);

            // Members are sorted on a copy, so the order inside the group's own array is
            // unchanged.
            BaseDevice[] devices_ = group.devices.clone();
            Arrays.sort(devices_, new Comparator<BaseDevice>() {

                @Override
                public int compare(BaseDevice lhs, BaseDevice rhs) {
                    String lhsName = HubState.getEntityName(lhs);
                    String rhsName = HubState.getEntityName(rhs);
                    return lhsName.compareToIgnoreCase(rhsName);
                }
            });

            for (int i2 = 0; i2 < devices_.length; i2++) {
                BaseDevice thermostat = devices_[i2];
                // Non-Zigbee members with cluster -1024 get their default commands, replacing any
                // list already kept under their logical id.
                if (!thermostat.isZigbeeCompatible() && thermostat.hasCluster((short) -1024)) {
                    linkedDevices.put(thermostat.getLogicalId(),
                        ThermostatCommands.buildDefaultCommands(thermostat));
                }

                GroupItem linked = createDeviceItem(NodeType.LOGICAL, children, devices_[i2]);
                // The child list is created before the first member is added, so a load with no
                // members still has a list for its add-member row.
                if (children.getItems() == null) {
                    children.setItems(new ArrayList<GroupItem>());
                }
                children.getItems().add(linked);
            }
            // positions: name, logical devices, operation to add new device to this load
            GroupItem operation = createOperationItem(NodeType.OPERATION_LOGICAL, children);
            children.getItems().add(operation);
        }
        // position: operation to add new load
        GroupItem operation = createOperationItem(NodeType.OPERATION_LOAD, null);
        // The add-load row goes in last, with no children.
        items.add(operation);
    } // rebuildList()

    /**
     * Runs after the upload: the confirm button is turned off, the session's icons are loaded, and
     * then a session task is queued whose progress result either closes the screen or reports an
     * error.
     */
    private void loadIcons() {
        try {
            // The button is turned back on only when the final task fails, so a save that worked
            // cannot be started twice.
            binding.btnConfirm.setEnabled(false);
            HashSet<String> icons = new HashSet<String>();
            AppManager.session.collectIconNames(icons);
            ArrayList<String> iconList = new ArrayList<String>();
            iconList.addAll(icons);
            // A missing icon only shows a toast; onAllIconsLoaded still queues the final task.
            AppManager.loadIconsWithFallback(iconList, new AppManager.IconLoadCallback() {
                @Override
                public void onAllIconsLoaded() {
                    AppManager.addPendingTask(AppManager.session.createTask(new ReaderCallback.ProgressListener() {
                        @Override
                        public void onProgress(int result) {
                            // A result of 0 means the task worked and the screen closes; any other
                            // code re-enables the button and shows the error.
                            if (result == 0) {
                                exitScreen();
                            } else {
                                binding.btnConfirm.setEnabled(true);
                                dialogError(result);
                            }
                        }
                    }));
                }

                @Override
                public void onIconMissing(String iconName) {
                    toastLong(getString(R.string.ERR_LOAD_ICON, iconName));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            toastLong(ex.getMessage());
        }
    } // loadIcons()

    /*
     * check the groups, then read the links or upload directly
     */
    private void saveGroups() {
        // Groups are taken from the rows as shown, so unsaved adds and removals are what gets
        // saved.
        ArrayList<DeviceList> groups = buildGroups();
        boolean ok = true;
        // A group with no members stops the save and only the first one is named; a load just
        // added with no members, for example, blocks saving until a member is added or the load
        // removed.
        for (DeviceList dl : groups) {
            if (dl.devices.length == 0) {
                ok = false;
                Toast.makeText(this, getString(R.string.ERR_EMPTY_DEVICE_GROUP,
                    HubState.getEntityName(dl.primaryDevice.getLogicalId())), Toast.LENGTH_LONG).show();
                break;
            }
        }

        if (ok) {
            // The session compares the groups HubState knows with the edited ones and uses the
            // stored command lists; it stays in AppManager for the later steps.
            AppManager.session = new LinkManager(HubState.getDeviceGroups(), groups, linkedDevices);

            // With links to read, a batch read runs first and its result goes to onLoadResult;
            // with none, the read and upload steps are skipped.
            if (AppManager.session.getLinks().size() != 0) {
                AppManager.addPendingTask(new BatchReadStep(AppManager.session.getLinks(),
                    (progress, list) -> onLoadResult(progress, list)));
            } else {
                loadIcons();
            }
        }
    } // saveGroups()

    /**
     * A progress of 0 means the batch read worked and the entries it read are uploaded; any other
     * value is shown as an error.
     */
    private void onLoadResult(int progress, ArrayList list) {
        if (progress == 0) {
            uploadGroups(list);
        } else {
            dialogError(progress);
        }
    } // onLoadResult()

    /**
     * The read entries are loaded into the session along with AppManager.cachedItems; any
     * exception is only printed.
     */
    private void uploadGroups(ArrayList<DeviceEntry> entries) {
        try {
            AppManager.session.loadEntries(AppManager.cachedItems, entries.toArray(new DeviceEntry[0]));
            final LinkManager session = AppManager.session;
            // When the session still has pending work, the remote list screen is shown first and
            // its result comes back as WaitRemote, which calls loadIcons.
            if (session.getPending().size() > 0) {
                // wait for the groups downloaded from remote, then call loadIcons()
                if (startActivity(QWHAAdminGroupLibreRemoteListActivity.class)) {
                    pendingAction = PendingAction.WaitRemote;
                }
            } else {
                loadIcons();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } // uploadGroups()

    /**
     * Turns each load row into one DeviceList with the load as primary device and its member rows,
     * in display order, as devices.
     */
    private ArrayList<DeviceList> buildGroups() {
        ArrayList<DeviceList> groups = new ArrayList<DeviceList>();
        for (GroupItem item : items) {
            if (item.getType() == NodeType.LOAD) {
                ArrayList<BaseDevice> devices = new ArrayList<BaseDevice>();
                for (GroupItem child : item.getChildren().getItems()) {
                    // Only member rows count; the trailing add-member row is left out.
                    if (child.getType() == NodeType.LOGICAL) {
                        devices.add(child.getDevice());
                    }
                }
                BaseDevice[] devices_ = devices.toArray(new BaseDevice[devices.size()]);

                DeviceList group = new DeviceList(item.getDevice(), devices_);

                groups.add(group);
            }
        }

        return groups;
    } // buildGroups()

} // class QWHAAdminGroupListActivity
