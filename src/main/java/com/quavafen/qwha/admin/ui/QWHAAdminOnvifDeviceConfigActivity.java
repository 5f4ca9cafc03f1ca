/*
 * Shows the settings of one UnitState, handed over through AppManager.pendingData, as an indented
 * tree of name/value rows, and lets the user rename or remove that device. setupListeners takes
 * the state and calls refreshProperties, which flattens device.settings into nodes for
 * PropertyAdapter to draw. As a SystemListener it rebuilds on onSettingsChanged and onNamedEvent
 * and closes on onCounter, acting only when the event carries this device's version; its other
 * callbacks do nothing. Renaming opens QWHAAdminDeviceRenameActivity through static fields and
 * queues a ForwardReplyStep. Removal goes through AdminUserActions.confirmRemoveDevice.
 */
package com.quavafen.qwha.admin.ui;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.MainPageBindingBase;
import app.device.ConfigDevice;
import app.device.UnitState;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.device.lookup.SystemListener;
import app.devicecmd.ForwardReplyStep;
import app.protocol.AccessEntry;
import app.protocol.DeviceAdvertisement;
import app.protocol.EndpointName;
import app.storage.MenuItems;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import java.util.ArrayList;

public final class QWHAAdminOnvifDeviceConfigActivity extends BaseHubActivity implements SystemListener {
    /**
     * Set in setupListeners from AppManager.pendingData. The listener callbacks skip
     * device.version while it is null.
     */
    private UnitState device;

    private MainPageBindingBase binding;

    /**
     * Shared by addProperties, which appends rows, and the adapter, which reads them.
     * refreshProperties clears and rebuilds it in full each time.
     */
    ArrayList<PropertyNode> nodes = new ArrayList<>();
    PropertyAdapter adapter = new PropertyAdapter();

    /**
     * Does nothing until a device is set or when its version is negative. On status 0 the device's
     * version is broadcast; any other status becomes an error toast.
     */
    private void deleteDevice() {
        if (device != null && device.version >= 0) {
            AdminUserActions.confirmRemoveDevice(this, device.version, new ReaderCallback.ProgressListener() {
                @Override
                public void onProgress(int status) {
                    if (status == 0) {
                        EventBroadcaster.broadcastCode(device.version);
                    } else {
                        toastError(status);
                    }
                }
            });
        }
    }

    // Flattens the JSON tree into rows, one level of indentation per nesting depth
    private void addProperties(String name, final JsonElement e, int depth) {
        // An object or array adds a header row with an empty value, which the adapter hides, and
        // then recurses one level deeper. For example, key "net" with {"ip":"1.2"} gives ("net",
        // 0, "") and ("ip", 1, "\"1.2\""), because toString writes a string primitive as quoted
        // JSON. JsonNull matches none of the three branches and adds no row.
        if (e.isJsonObject()) {
            nodes.add(new PropertyNode(depth, name, ""));

            final com.google.gson.JsonObject object = e.getAsJsonObject();
            for (String key : object.keySet()) {
                addProperties(key, object.get(key), depth + 1);
            }
        } else if (e.isJsonArray()) {
            nodes.add(new PropertyNode(depth, name, ""));

            final com.google.gson.JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Array elements get no key, so they are named by index: "#0", "#1", and so on.
                addProperties("#" + i, array.get(i), depth + 1);
            }
        } else if (e.isJsonPrimitive()) {
            nodes.add(new PropertyNode(depth, name, e.toString()));
        }
    }

    /**
     * Needs both binding and device to be set. The title is recomputed as well, so a new label
     * shows up on any rebuild.
     */
    private void refreshProperties() {
        binding.titleText.setText(HubState.getDeviceLabel(device));
        nodes.clear();
        for (String key : device.settings.keySet()) {
            addProperties(key, device.settings.get(key), 0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSettingsChanged(final UnitState state) {
        // version serves as the device's identity, and the stored state is replaced only for the
        // same device.
        if (device != null && device.version == state.version) {
            device = state;

            refreshProperties();
        }
    }

    @Override
    public void onStatusChanged(ConfigDevice device) {

    }

    @Override
    public void onCodeReceived(int code) {

    }

    @Override
    public void onCounter(int count) {
        // A count equal to this device's version closes the screen.
        if (device != null && device.version == count) {
            finish();
        }
    }

    @Override
    public void onValuePair(int code, int count) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_lan_device_config;
    }

    @Override
    public void onRecordUpdate(DeviceAdvertisement record) {

    }

    @Override
    public void onTextEvent(int code, String text) {

    }

    @Override
    public void onNamedEvent(int version, String text) {
        // The event text is unused; the rows are rebuilt from the state already held.
        if (device != null && version == device.version) {
            refreshProperties();
        }
    }

    @Override
    public void onRoomNameChanged(int code, String text) {

    }

    @Override
    public void onTimestamp(long time) {

    }

    @Override
    public void onLabelChanged(int version, String newLongLabel) {

    }

    @Override
    public void onRecordsWritten(int version, AccessEntry[] records) {

    }

    @Override
    protected void setupListeners() {
        Object pending = AppManager.pendingData;
        // If pendingData is not a UnitState, no adapter is attached and the screen stays empty.
        if (pending instanceof UnitState) {
            device = (UnitState) pending;
            binding.recyclerView.setAdapter(adapter);

            refreshProperties();
        }
    }

    @Override
    protected void bindViews() {
        binding = (MainPageBindingBase) DataBindingUtil.setContentView(this, getLayoutResId());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(QWHAAdminOnvifDeviceConfigActivity.this));
        binding.recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(QWHAAdminOnvifDeviceConfigActivity.this, RecyclerView.VERTICAL));

        // The listener below returns false, so a tapped item is never marked as selected and none
        // stays checked.
        Menu menu = binding.bottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
        }

        // Only the remove action is left in the bottom bar.
        MenuItems.setItemVisible(menu, R.id.libre_device_warning, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_custom, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_locate, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_update, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_remove, true);

        binding.bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.libre_device_remove) {
                    deleteDevice();
                }
                return false;
            }
        });

        Toolbar toolbar = (Toolbar) binding.overlayView;
        toolbar.setTitle(R.string.T_CONFIG_DEVICE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        binding.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rename screen's static fields are filled only after its launch succeeds and
                // only when a device is set.
                if(device != null && QWHAAdminOnvifDeviceConfigActivity.this.startActivity(QWHAAdminDeviceRenameActivity.class)){
                    QWHAAdminDeviceRenameActivity.deviceName = HubState.getDeviceLabel(device);
                    QWHAAdminDeviceRenameActivity.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera);
                    QWHAAdminDeviceRenameActivity.hasIcon = false;
                    QWHAAdminDeviceRenameActivity.renameCallback = new QWHAAdminDeviceRenameActivity.RenameCallback() {
                        @Override
                        public void onRename(String name, String description) {
                            // The description from the rename screen is ignored; only the new name
                            // is sent, keyed by the device's version.
                            final EndpointName endpoint = new EndpointName(device.version, name);

                            AppManager.addPendingTask(new ForwardReplyStep(endpoint, new ReaderCallback.ProgressListener() {
                                @Override
                                public void onProgress(int status) {
                                    if (status == 0) {
                                        // On success the new label is broadcast and the rows are
                                        // rebuilt; any other status shows an error dialog.
                                        EventBroadcaster.broadcastLabel(endpoint.endpointId, endpoint.name);

                                        refreshProperties();
                                    } else {
                                        dialogError(status);
                                    }
                                }
                            }));
                        }
                    };
                }
            }
        });
    }

    @Override
    protected void setupContent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.miHelp) {
            showHelp("smartphone_app/managing_devices/#third-party-wi-fiethernet-devices");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * value is "" for object and array header rows, and a JSON literal for leaf rows.
     */
    public static class PropertyNode {
        public int depth;
        public String name;
        public String value;

        public PropertyNode(int depth, String name, String value) {
            this.depth = depth;
            this.name = name;
            this.value = value;
        }
    }

    class PropertyAdapter extends RecyclerView.Adapter<PropertyViewHolder> {
        @Override
        public PropertyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(QWHAAdminOnvifDeviceConfigActivity.this).inflate(R.layout.node_property_item, parent, false);
            PropertyViewHolder holder = new PropertyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final PropertyViewHolder holder, final int position) {
            PropertyNode item = nodes.get(position);
            holder.nameView.setText(item.name);

            // A null or empty value hides the value view, so header rows show only their name. A
            // recycled holder has its visibility set again either way.
            if (item.value != null && item.value.length() > 0) {
                holder.valueView.setText(item.value);
                holder.valueView.setVisibility(View.VISIBLE);
            } else {
                holder.valueView.setVisibility(View.GONE);
            }

            int indent = 5;
            // Indentation repeats every 5 levels: depth 0 to 4 gives 0 to 4 units of dp2px(30),
            // and depth 6 gets the same padding as depth 1.
            holder.itemView.setPadding((item.depth % indent) * dp2px(30), 0, 0, 0);
        }

        @Override
        public int getItemCount() {
            return nodes.size();
        }
    }

    class PropertyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;

        public PropertyViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txtPropertyName);
            valueView = (TextView) itemView.findViewById(R.id.txtPropertyValue);
        }
    }
}
