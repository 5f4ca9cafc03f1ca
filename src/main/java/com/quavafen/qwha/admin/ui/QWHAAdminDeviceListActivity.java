/*
 * Shows the hub's known devices in one sorted RecyclerView list and sends each tap to the matching
 * configuration screen or dialog. The list holds three kinds of objects: Zigbee node configs
 * (RemoteConfig), LAN advertisements (DeviceAdvertisement) and discovered camera units
 * (UnitState). The hub listener callbacks either redraw a single row, found by a linear search
 * keyed differently per kind, or rebuild the whole list through reloadDevices. The adapter always
 * reads the current items field, so replacing that list and notifying is enough to refresh the
 * view. The tapped object is stored in the shared AppManager.pendingData, which onResult reads
 * back after the add-device wizard reports a result.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.binding.TopLineRecyclerBinding;
import app.device.DeviceType;
import app.device.DeviceTypes;
import app.device.BaseDevice;
import app.device.UnitState;
import app.device.ZigbeeDevice;
import app.device.NumberHelper;
import app.device.ConfigDevice;
import app.device.lookup.DataListener;
import app.device.lookup.HubState;
import app.device.lookup.ResultListener;
import app.device.lookup.SystemListener;
import app.dialog.ListChooserDialog;
import app.dialog.OtaProgressDialog;
import app.dialog.PasswordDialog;
import app.hvac.ConfigFlags;
import app.hvac.RemoteConfig;
import app.icon.DeviceIconRenderer;
import app.protocol.AccessEntry;
import app.protocol.DeviceAdvertisement;
import app.protocol.LongCountMessage;
import app.protocol.LoginRequest;

/**
 * Receives hub callbacks through ResultListener, DataListener and SystemListener, and keeps them
 * in step with the list rows.
 */
public class QWHAAdminDeviceListActivity extends BaseHubActivity implements ResultListener, DataListener, SystemListener {
    /**
     * Replaced with a new list on every reloadDevices call; positions in it are the adapter
     * positions.
     */
    private ArrayList<DeviceListItem> items;
    private DeviceListAdapter adapter = null;

    /**
     * Set in bindViews; setupContent and setupListeners both dereference it, so they need
     * bindViews to have run first.
     */
    private TopLineRecyclerBinding binding = null;

    /**
     * Routes a tapped list object to the right screen; unknown object types are ignored.
     */
    private void onItemTapped(Object obj) {
        if(obj instanceof RemoteConfig) {
            RemoteConfig c = (RemoteConfig) obj;
            int flags = ConfigFlags.computeFlags(c);
            // The chooser appears only when bit 8 is set and bit 0x20 is clear; any other
            // combination opens the config screen directly.
            if( (flags & 8) != 0 && (flags & 0x20) == 0) {
                showPopupMenu(R.string.MENU_MY_HOME, new ListChooserDialog.ChooserItem[] {
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_DEVICE_UPGRADE_FIRMWARE), getDrawable(R.drawable.cellphone_arrow_down)),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_DEVICE_CONFIG), getDrawable(R.drawable.icon_setting_black)),
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chooser has two entries, so index 0 is the firmware entry and
                            // index 1 is the config entry.
                            if(which == 0) {
                                AdminUserActions.checkOtaUpdate(QWHAAdminDeviceListActivity.this, c);
                            }else if(which == 1) {
                                openLibreConfig(c);
                            }
                        }
                    });
            }else {
                openLibreConfig(c);
            }
        }else if(obj instanceof DeviceAdvertisement) {
            // When startActivity returns false, the early return leaves AppManager.pendingData
            // untouched.
            if(!startActivity(QWHAAdminLanDeviceConfigActicity.class)) {
                return;
            }
        }else if(obj instanceof UnitState) {
            UnitState u = (UnitState) obj;
            // Camera needs credentials before it can be configured
            if ((u.mode & 0x20000000) != 0) {
                PasswordDialog.showPasswordDialog(this, new PasswordDialog.PasswordListener() {
                    @Override
                    public void onPasswordEntered(String username, String password) {
                        AppManager.sendRequest(new LoginRequest(u.version, username, password));
                    }
                }, R.string.TITLE_CAMERA_ACCOUNT, R.string.TEXT_CAMERA_ACCOUNT, true);
                return;
            }

            if(!startActivity(QWHAAdminOnvifDeviceConfigActivity.class)) {
                return;
            }
        }else {
            return;
        }
        // Every RemoteConfig tap reaches this line, even when only the chooser popup was shown.
        // The LAN and camera branches reach it only after startActivity returned true.
        AppManager.pendingData = obj;
    }

    /**
     * Also called from the chooser and from onResult, so the config is stored in pendingData
     * whichever path started the screen.
     */
    private void openLibreConfig(RemoteConfig c) {
        if(!startActivity(QWHAAdminLibreDeviceConfigActivity.class)) {
            return;
        }
        AppManager.pendingData = c;
    }

    /**
     * Matches nodes on RemoteConfig.time, the key that node status, timestamp and registration
     * callbacks also use. Returns -1 when no row matches.
     */
    private int findIndexByLibreId(long id) {
        for(int i = 0; i < items.size(); i++) {
            Object o = items.get(i).item;
            if(o instanceof RemoteConfig && ((RemoteConfig)o).time == id)
                return i;
        }
        return -1;
    }

    /**
     * Matches on RemoteConfig.mode; the short id is widened to int before the comparison.
     */
    private int findIndexByZigbeeId(short id) {
        for(int i = 0; i < items.size(); i++) {
            Object o = items.get(i).item;
            if(o instanceof RemoteConfig && ((RemoteConfig)o).mode == id)
                return i;
        }
        return -1;
    }

    /**
     * Compares by reference, so an equal but distinct advertisement object is not found. In that
     * case onRecordUpdate falls back to a full reload.
     */
    private int findIndexByLan(DeviceAdvertisement device) {
        for(int i = 0; i < items.size(); i++) {
            Object obj = items.get(i).item;
            if(obj instanceof DeviceAdvertisement && ((DeviceAdvertisement)obj) == device)
                return i;
        }
        return -1;
    }

    /**
     * Maps an endpoint id to its node in two steps: endpoint, then node id, then the
     * RemoteConfig's time key. It returns -1 if any step fails or the endpoint is not a Zigbee
     * device.
     */
    private int findIndexOfZigbeeDevice(int id) {
        BaseDevice ed = HubState.getEndpointById(id);
        if(ed != null && ed.getDeviceType() == DeviceType.Zigbee) {
            RemoteConfig c = HubState.getZigbeeNode(((ZigbeeDevice)ed).getNodeId());
            if(c != null) {
                return findIndexByLibreId(c.time);
            }
        }
        return -1;
    }

    /**
     * Cameras are identified by UnitState.version, the same value used as the LoginRequest key.
     */
    private int findIndexByCamera(UnitState unit) {
        for(int i = 0; i < items.size(); i++) {
            Object o = items.get(i).item;
            if(o instanceof UnitState && ((UnitState)o).version == unit.version) {
                return i;
            }
        }
        return -1;
    }

    private void showAddDeviceMenu() {
        // The null entries at indexes 1 and 3 carry no text or icon, so the handler only acts on
        // indexes 0, 2 and 4.
        showPopupMenu(R.string.TXT_DEVICES, new ListChooserDialog.ChooserItem[] {
                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_DEVICES_ADD_NEW_DEVICE), getDrawable(R.drawable.icon_settings_add_device)),
                    new ListChooserDialog.ChooserItem(null, null),
                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_DEVICES_RECOVER_OLD), getDrawable(R.drawable.autorenew)),
                    new ListChooserDialog.ChooserItem(null, null),
                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_HELP), getDrawable(R.drawable.help_circle_outline)),
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0) {
                            if(!startActivity(QWHAAdminAddDeviceWizardActivity.class)){
                                return;
                            }
                            // joinMode is set only after the wizard was started: 1 when adding a
                            // new device, 2 when recovering an old one.
                            QWHAAdminAddDeviceWizardActivity.joinMode = 1;
                       }else if(which == 2) {
                            if(!startActivity(QWHAAdminAddDeviceWizardActivity.class)){
                                return;
                            }
                            QWHAAdminAddDeviceWizardActivity.joinMode = 2;
                       }else if(which == 4) {
                            showHelp("smartphone_app/add_new_device/");
                       }
                    }
                });
    }

    /**
     * The position comes from the click listener, which captured it when the row was bound.
     */
    private void onListItemClick(int position) {
        onItemTapped(items.get(position).item);
    }

    /**
     * Rebuilds the list from the three HubState sources in this order: Zigbee nodes, then LAN
     * devices, then cameras. The sort below then regroups them.
     */
    private void reloadDevices() {
        items = new ArrayList<DeviceListItem>();

        for(RemoteConfig node : HubState.getZigbeeNodes()) {
            items.add(new DeviceListItem(node));
        }

        for(DeviceAdvertisement remoteDevice : HubState.getRemoteDevices()) {
            items.add(new DeviceListItem(remoteDevice));
        }

        for(UnitState unit : HubState.getDiscoveredDevices()) {
            items.add(new DeviceListItem(unit));
        }

        // Sort by kind first, then by name with unnamed entries last
        Collections.sort(items, new Comparator<DeviceListItem>() {
           @Override
           public int compare(DeviceListItem i1, DeviceListItem i2) {
               // type is 0 for nodes, 1 for cameras and 2 for LAN devices, so nodes come first and
               // LAN devices last.
               int diff = i1.type - i2.type;
               if(diff != 0) return diff;
               int diff2 = i1.label.compareToIgnoreCase(i2.label);
               // An empty label sorts after every non-empty one. For example, "" against "Lamp"
               // compares negative, but the override makes it 1. Two empty labels still compare as
               // 0.
               if(diff2 != 0) {
                   if(i1.label.length() == 0) {
                       diff2 = 1;
                   }else if(i2.label.length() == 0) {
                       diff2 = -1;
                   }
               }
               return diff2;
           }
        });

        // Null on the first call, because setupListeners reloads before it creates the adapter.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSettingsChanged(UnitState u) {
        // A known camera is updated in place and only its row is redrawn. An unknown one triggers
        // a full rebuild so it gets added.
        int index = findIndexByCamera(u);
        if(index >= 0) {
            items.get(index).item = u;
            adapter.notifyItemChanged(index);
        }else {
            reloadDevices();
        }
    }

    @Override
    public void onRoomNameChanged(int zigbeeId, String message) {
        reloadDevices();
    }

    @Override
    protected void setupContent() {
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDeviceMenu();
            }
        });
    }

    @Override
    public void onNodeRemoved(short zigbeeId) {
        // Rebuilds only if the removed node is actually listed.
        int pos = findIndexByZigbeeId(zigbeeId);
        if(pos >= 0) reloadDevices();
    }

    @Override
    public void onStatusChanged(ConfigDevice device) {

    }

    @Override
    public void onRecordsWritten(int deviceId, AccessEntry[] records) {
        // Redraws the row of the node that owns endpoint deviceId, if it is listed.
        int pos = findIndexOfZigbeeDevice(deviceId);
        if(pos >= 0) {
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onValuePair(int zigbeeId, int value) {

    }

    @Override
    public void onNodeInfo(short zigbeeId, long bytes, byte[] data, byte status, boolean encrypted) {
    }

    @Override
    public void onNodeStatus(long node, int statusFlags) {
        // Status changes do not move rows, so redrawing the one row is enough.
        int pos = findIndexByLibreId(node);
        if(pos >= 0) {
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onCodeReceived(int code) {

    }

    @Override
    public void onNamedEvent(int id, String text) {
        reloadDevices();
    }

    @Override
    public void onTextEvent(int id, String text) {

    }

    @Override
    public void onTimestamp(long node) {
        // Recomputes the row's transfer percentage and redraws only when the rounded value
        // changed, which avoids a redraw for every update that does not change the shown number.
        int pos = findIndexByLibreId(node);
        if(pos >= 0) {
            DeviceListItem item = items.get(pos);
            if(item != null) {
                if(item.updateProgress())
                    adapter.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public void onNodeRegistered(RemoteConfig c) {
        // A known node has its config object replaced and its row redrawn; a new node triggers a
        // rebuild.
        int index = findIndexByLibreId(c.time);
        if(index >= 0) {
            items.get(index).item = c;
            adapter.notifyItemChanged(index);
        }else {
            reloadDevices();
        }
    }

    @Override
    public void onCounter(int id) {
        reloadDevices();
    }

    @Override
    public void onLabelChanged(int id, String label) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_device_list;
    }

    @Override
    protected void setupListeners() {
        // Fills items before the adapter is created, because getItemCount reads items.size() and
        // needs the list to exist.
        reloadDevices();

        adapter = new DeviceListAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRecordUpdate(DeviceAdvertisement device) {
        // Redraws the row if this exact advertisement object is listed, and rebuilds otherwise.
        int index = findIndexByLan(device);
        if(index >= 0) adapter.notifyItemChanged(index);
        else reloadDevices();
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The toolbar binding field is cast to Toolbar before it becomes the support action bar;
        // the two display calls after it rely on that action bar being set.
        Toolbar topbar = (Toolbar) binding.toolbar;
        topbar.setTitle(R.string.TXT_DEVICES);
        setSupportActionBar(topbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the "new" item opens the same menu as the add button.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.miNew:
                showAddDeviceMenu();
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/managing_devices/");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(BaseHubActivity activity, boolean result) {
        // Only a true result is acted on. The outcome is read from AppManager.pendingData, which
        // this activity also writes on taps.
        if(result) {
            Object obj = AppManager.pendingData;
            if(obj instanceof QWHAAdminAddDeviceWizardActivity.PendingDevice) {
                QWHAAdminAddDeviceWizardActivity.PendingDevice p = (QWHAAdminAddDeviceWizardActivity.PendingDevice) obj;
                // Looks up the node by the wizard's device key. If no node is found, nothing
                // happens.
                RemoteConfig c = HubState.getZigbeeNodeByKey(p.deviceId);
                if(c != null) {
                    // For labels that DeviceTypes.isRemote accepts, a dialog is shown first, and
                    // pressing any of its buttons then opens the config screen.
                    if(DeviceTypes.isRemote(c.label)) {
                        AdminUserActions.showRemoteBusyDialog(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openLibreConfig(c);
                            }
                        });
                    }else {
                        openLibreConfig(c);
                    }
                }
            }else if(obj instanceof QWHAAdminAddDeviceWizardActivity.DeviceJoinResult) {
                // A join result opens an OtaProgressDialog for the joined device's id.
                OtaProgressDialog.createProgressDialog(this, ((QWHAAdminAddDeviceWizardActivity.DeviceJoinResult)obj).device.deviceId).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wraps one list object with the sort label, the sort type and the last computed transfer
     * percentage.
     */
    private static class DeviceListItem {
        String label;
        Object item;
        /**
         * Sort group: 0 RemoteConfig, 1 UnitState, 2 DeviceAdvertisement. Any other object leaves
         * the label null and the type 0.
         */
        int type;
        int progress;

        public DeviceListItem(Object obj) {
            item = obj;
            refreshLabel();
            // Seeds progress, so the first onTimestamp reports a change only if the percentage
            // moved since the item was built.
            updateProgress();
        }

        public void refreshLabel() {
            if(item instanceof RemoteConfig) {
                RemoteConfig device = (RemoteConfig) item;
                label = HubState.getDeviceNameOrId(device.code);
                type = 0;
            }else if(item instanceof UnitState) {
                UnitState u = (UnitState)item;
                label = HubState.getDeviceLabel(u);
                type = 1;
            }else if(item instanceof DeviceAdvertisement) {
                DeviceAdvertisement adv = (DeviceAdvertisement)item;
                label = HubState.getRemoteDeviceName(adv);
                type = 2;
            }
        }

        // Returns true when the rounded transfer percentage changed
        public boolean updateProgress() {
            // Stays 0 for non-node items, for nodes without a pending packet and when count is 0,
            // which also prevents a division by zero.
            int p = 0;

            if(item instanceof RemoteConfig ) {
                RemoteConfig c = (RemoteConfig)item;
                LongCountMessage msg = AppManager.getPacketById(c.time);
                if(msg != null) {
                    // Rounds offset/count to a percentage; for example, offset 1 of count 3 gives
                    // 33.
                    if(msg.count != 0)
                        p = (int)Math.floor((msg.offset * 100) / msg.count + 0.5);
                }
            }

            boolean ret = false;

            if(p != progress) {
                ret = true;
                progress = p;
            }

            return ret;
        }

    }

    /**
     * Draws the rows from the activity's current items list.
     */
    private final class DeviceListAdapter extends RecyclerView.Adapter<DeviceItemViewHolder> {
        /**
         * Reset at the start of each node or camera bind. It is raised only by the low-battery
         * icon, so every later icon is inserted at the same index.
         */
        private int statusIconCount = 0;
        private LinearLayout.LayoutParams iconParams = null;

        public DeviceListAdapter() {
            int size = dp2px(20);
            // This single LayoutParams instance, 20dp square with weight 16, is shared by every
            // status icon and spinner in every row.
            iconParams = new LinearLayout.LayoutParams(size, size, 16f);
        }

        private void addStatusIcon(LinearLayout layout, ImageView view, int position) {
            // The icon is skipped when the layout holds exactly three children. For example,
            // spinner plus battery plus query fills the layout, so a pending-remove icon is
            // dropped.
            if(layout.getChildCount() != 3) {
                layout.addView(view, position);
            }
        }

        private void addSpinner(LinearLayout layout) {
            layout.addView(createSpinner());
        }

        private ImageView createStatusIcon(int iconId) {
            ImageView view = new ImageView(QWHAAdminDeviceListActivity.this);
            view.setImageResource(iconId);
            // Changes the shared params, so from now on spinners also carry the 4dp right margin.
            iconParams.rightMargin = dp2px(4);
            view.setLayoutParams(iconParams);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return view;
        }

        private ProgressBar createSpinner() {
            ProgressBar bar = new ProgressBar(QWHAAdminDeviceListActivity.this, null, android.R.attr.progressBarStyleSmall);
            bar.setLayoutParams(iconParams);
            return bar;
        }

        @Override
        public void onBindViewHolder(DeviceItemViewHolder h, int position) {
            Object obj = items.get(position).item;
            if(obj instanceof RemoteConfig) {
                RemoteConfig c = (RemoteConfig) obj;
                h.iconView.setImageBitmap(DeviceIconRenderer.getDefaultIcon(c.label));
                h.nameView.setText(HubState.getDeviceNameOrId(c.code));
                boolean downloading = false;
                // Rows are recycled, so old status views are cleared before new ones are added.
                h.statusLayout.removeAllViews();
                int flags = ConfigFlags.computeFlags(c);
                // The spinner is added first, at index 0. Icons inserted later at lower indexes
                // push it to the end.
                if((flags & 0x200f3f0) != 0) {
                    addSpinner(h.statusLayout);
                }

                statusIconCount = 0;
                if((flags & 0x1000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_low_battery);
                    addStatusIcon(h.statusLayout, icon, 0);
                    ++statusIconCount;
                }
                if((flags & 0x2000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_pending_query);
                    // Inserted at index 1 after a battery icon, or at 0 otherwise, so each later
                    // icon lands in front of the earlier ones.
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }
                if((flags & 0x4000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_pending_remove);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }
                if((flags & 0x8000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_pending_replace);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }
                if((flags & 0x10000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_disable);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }
                if((flags & 0x20) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_upgrade);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                    downloading = true;
                }else if((flags & 8) != 0 || (flags & 0x8000) != 0){
                    ImageView icon;
                    if((flags & 0x8000) != 0) {
                        icon = createStatusIcon(R.drawable.download);
                        downloading = true;
                    }else {
                        icon = createStatusIcon(R.drawable.cellphone_arrow_down);
                    }
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }
                if((flags & 4) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_notification_pending);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }

                if((flags & 2) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_problem_reported);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }

                if((flags & 0x20000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.account_alert);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }

                String extra = null;
                // Bits 0x80 and 0x100 show the progress bar without adding an icon.
                if((flags & 0x80) != 0 || (flags & 0x100) != 0)
                    downloading = true;

                // Reads the level of the node's endpoint that has attribute 1, keyed by the node's
                // mode value.
                BaseDevice dev = HubState.getZigbeeEndpointWithAttr(c.mode, (short)1);
                if(dev != null) {
                    int volts = dev.getLevel();
                    if(volts != 0) {
                        // The level is in hundredths, so 298 becomes 2.98 and is shown as "2.98V".
                        // A level of 0 leaves extra null and hides the view.
                        double dvolts = volts / 100D;
                        extra = NumberHelper.formatToStep(dvolts, 0.01) + "V";
                    }
                }

                if(extra != null && extra.length() > 0) {
                    h.extraView.setVisibility(View.VISIBLE);
                    h.extraView.setText(extra);
                }else {
                    h.extraView.setVisibility(View.GONE);
                }

                // Refreshes the stored percentage before showing it, so a rebind shows the current
                // value even without an onTimestamp.
                if(downloading) {
                    h.progressBar.setVisibility(View.VISIBLE);
                    // progress bar
                    DeviceListItem item = items.get(position);
                    item.updateProgress();

                    h.progressBar.setProgress(item.progress);
                }else {
                    h.progressBar.setVisibility(View.GONE);
                }
            }else if(obj instanceof UnitState) {
                UnitState u = (UnitState)obj;
                h.iconView.setImageResource(R.drawable.camera);
                h.nameView.setText(HubState.getDeviceLabel(u));
                h.extraView.setVisibility(View.GONE);
                h.progressBar.setVisibility(View.GONE);
                h.statusLayout.removeAllViews();
                // Cameras use their mode field directly as flags and check only a subset of the
                // node bits. They never show a spinner, extra text or a progress bar.
                int flags = u.mode;
                statusIconCount = 0;
                if((flags & 0x1000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_low_battery);
                    addStatusIcon(h.statusLayout, icon, 0);
                    ++statusIconCount;
                }
                if((flags & 0x2000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_pending_query);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }

                if((flags & 2) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.icon_status_problem_reported);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }

                if((flags & 0x20000000) != 0) {
                    ImageView icon = createStatusIcon(R.drawable.account_alert);
                    addStatusIcon(h.statusLayout, icon, statusIconCount);
                }
            }else if(obj instanceof DeviceAdvertisement) {
                DeviceAdvertisement record = (DeviceAdvertisement)obj;
                h.statusLayout.removeAllViews();
                h.iconView.setImageBitmap(DeviceIconRenderer.getDefaultIcon("LAN"));
                h.nameView.setText(HubState.getRemoteDeviceName(record));
                h.extraView.setVisibility(View.GONE);
                h.progressBar.setVisibility(View.GONE);
            }
            // Set for all three kinds, including LAN rows, whose other fields are set above.
            h.descView.setText(HubState.getObjectName(obj));
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed at bind time; reloadDevices notifies the adapter after
                    // reordering, so rows are rebound with fresh positions.
                    onListItemClick(position);
                }
            });
        }

        @Override
        public DeviceItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(QWHAAdminDeviceListActivity.this).inflate(R.layout.activity_admin_device_list_item, parent, false);
            return new DeviceItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up each row's subviews once, when the row is created, so binding does not search the
     * layout again.
     */
    private static class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        TextView extraView;
        LinearLayout statusLayout;
        NumberProgressBar progressBar;

        public DeviceItemViewHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.iconDevice);
            nameView = v.findViewById(R.id.txtDeviceName);
            descView = v.findViewById(R.id.txtDeviceDesc);
            extraView = v.findViewById(R.id.txtDeviceExtra);
            statusLayout = v.findViewById(R.id.layoutStatus);
            progressBar = v.findViewById(R.id.upgradeProgress);
        }
    }

}
