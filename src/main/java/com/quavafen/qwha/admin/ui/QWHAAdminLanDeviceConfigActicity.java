/*
 * Shows a read-only list of one LAN device's advertised properties and lets the user remove the
 * device. setupContent takes a DeviceAdvertisement from AppManager.pendingData, and
 * refreshProperties turns its fields into name/value rows that PropertyAdapter displays. As a
 * SystemListener the screen rebuilds its rows when a named event or a record update matches this
 * device, and it closes when a counter event carries the device's version. Removal goes through a
 * confirmation helper, and a successful result is broadcast as the device's version code.
 * setupContent uses the binding, so bindViews must run before it.
 */
package com.quavafen.qwha.admin.ui;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.binding.MainPageBindingBase;
import app.device.ConfigDevice;
import app.device.DescriptionFormatter;
import app.device.NumberHelper;
import app.device.UnitState;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.device.lookup.SystemListener;
import app.protocol.AccessEntry;
import app.protocol.DeviceAdvertisement;
import app.protocol.NamedItem;
import app.protocol.UrnLocationEntry;
import app.storage.MenuItems;
import app.time.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Read-only list of one LAN device's advertised properties, taken from AppManager.pendingData. It
 * listens for system events so it can refresh or close when this device changes.
 */
public final class QWHAAdminLanDeviceConfigActicity extends BaseHubActivity implements SystemListener {

    /**
     * Set only when pendingData holds a DeviceAdvertisement, and replaced by onRecordUpdate; while
     * null, every listener callback and removeDevice do nothing.
     */
    private DeviceAdvertisement device;
    /**
     * Rows shown by the adapter; refreshProperties clears and refills this list in place, so the
     * adapter's count and positions stay valid only because notifyDataSetChanged follows each
     * rebuild.
     */
    ArrayList<PropertyItem> properties = new ArrayList<>();
    PropertyAdapter adapter = new PropertyAdapter();
    private MainPageBindingBase binding;

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupContent() {
        Object state = AppManager.pendingData;
        // Any other kind of pendingData leaves device null and no adapter attached, so the list
        // stays empty.
        if (state instanceof DeviceAdvertisement) {
            device = (DeviceAdvertisement) state;
            binding.recyclerView.setAdapter(adapter);
            refreshProperties();
        }
    }

    private void removeDevice() {
        if (device == null) {
            return;
        }
        // A negative version means there is nothing to remove on the hub, so only a message is
        // shown.
        if (device.version >= 0) {
            AdminUserActions.confirmRemoveDevice(this, device.version,
                    new ReaderCallback.ProgressListener() {

                        @Override
                        public void onProgress(int result) {
                            // A result of 0 counts as success and is announced with the device's
                            // version as the event code; any other value is shown as an error
                            // toast.
                            if (result == 0) {
                                EventBroadcaster.broadcastCode(device.version);
                            } else {
                                toastError(result);
                            }
                        }
                    });
        } else {
            toastLong(R.string.ERR_NO_NEED_REMOVE_LAN_DEVICE);
        }
    }

    /**
     * Rebuilds every row from the current device in a fixed order: optional text fields, then the
     * MAC and IP, then one row per UPnP device, UPnP service and DNS-SD service. It requires
     * device to be non-null.
     */
    private void refreshProperties() {
        binding.titleText.setText(HubState.getRemoteDeviceName(device));
        properties.clear();
        // Text fields are added only when non-empty, so an advertisement with a blank manufacturer
        // has no manufacturer row.
        if (device.urn.length() > 0) {
            properties.add(new PropertyItem(getString(R.string.LAN_DEVICE_URN), device.urn));
        }
        if (device.manufacturer.length() > 0) {
            properties.add(new PropertyItem(getString(R.string.LAN_DEVICE_MANUFACTURE), device.manufacturer));
        }
        if (device.friendlyName.length() > 0) {
            properties.add(new PropertyItem(getString(R.string.LAN_DEVICE_FRIENDLY_NAME), device.friendlyName));
        }
        if (device.modelName.length() > 0) {
            properties.add(new PropertyItem(getString(R.string.LAN_DEVICE_MODEL_NAME), device.modelName));
        }
        if (device.modelNumber.length() > 0) {
            properties.add(new PropertyItem(getString(R.string.LAN_DEVICE_MODEL_NUMBER), device.modelNumber));
        }

        // The MAC and IP rows are always present, even when every optional field is blank.
        properties.add(new PropertyItem(getString(R.string.LAN_DEVICE_MAC), ByteUtil.bytesToHex(device.deviceIdentity.address)));

        properties.add(new PropertyItem(getString(R.string.LAN_DEVICE_IP), DescriptionFormatter.formatAddress(device.addressInfo)));

        // UPnP entries use their URN as the row name and their location as the value, so rows may
        // repeat if the advertisement lists the same URN twice.
        for (UrnLocationEntry un : device.upnpDevices) {
            properties.add(new PropertyItem(un.urn, un.location));
        }

        for (UrnLocationEntry un : device.upnpServices) {
            properties.add(new PropertyItem(un.urn, un.location));
        }

        for (NamedItem nx : device.dnssdServices) {
            // The mask keeps the low 16 bits as a non-negative number; an index of -1 is shown as
            // 65535.
            properties.add(new PropertyItem(nx.name, NumberHelper.formatInt(nx.index & 0xffff)));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(ConfigDevice config) {

    }

    @Override
    public void onCounter(int events) {
        // A counter event that carries this device's version closes the screen.
        if (device != null && device.version == events) {
            finish();
        }
    }

    @Override
    public void onNamedEvent(int events, String text) {
        if (device != null && events == device.version) {
            refreshProperties();
        }
    }

    @Override
    public void onLabelChanged(int events, String text) {

    }

    @Override
    public void onValuePair(int events, int values) {

    }

    @Override
    public void onCodeReceived(int code) {

    }

    @Override
    public void onTextEvent(int events, String text) {

    }

    @Override
    public void onRecordsWritten(int events, AccessEntry[] records) {

    }

    @Override
    public void onRoomNameChanged(int events, String text) {

    }

    @Override
    public void onRecordUpdate(DeviceAdvertisement records) {
        // Devices are matched by the content of their identity address bytes, so a fresh
        // advertisement object for the same MAC replaces the shown one and the rows are rebuilt.
        if (device != null && Arrays.equals(device.deviceIdentity.address, records.deviceIdentity.address)) {
            device = records;
            refreshProperties();
        }
    }

    @Override
    public void onTimestamp(long time) {

    }

    @Override
    public void onSettingsChanged(UnitState state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            case R.id.miHelp: {
                showHelp("smartphone_app/managing_devices/#third-party-wi-fiethernet-devices");
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_lan_device_config;
    }

    @Override
    protected void bindViews() {
        // Creates the binding that setupContent and refreshProperties later use.
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        Menu menu = binding.bottomNavigation.getMenu();

        // Clears any checked state so no bottom action looks selected on this screen.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
        }

        // Of the device actions only Remove is offered for a LAN device.
        MenuItems.setItemVisible(menu, R.id.libre_device_warning, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_custom, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_locate, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_update, false);
        MenuItems.setItemVisible(menu, R.id.libre_device_remove, true);

        binding.bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.libre_device_remove) {
                    removeDevice();
                }

                // Returning false keeps the tapped item from being shown as selected.
                return false;
            }
        });

        // The overlay view is used as the toolbar, so the layout must provide a Toolbar there.
        Toolbar toolbar = (Toolbar) binding.overlayView;
        toolbar.setTitle(R.string.T_CONFIG_DEVICE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * One displayed row: a label and its value, both shown as given.
     */
    public static class PropertyItem {
        public String name;
        public String value;

        public PropertyItem(String s, String s2) {
            name = s;
            value = s2;
        }
    }

    class PropertyAdapter extends RecyclerView.Adapter<PropertyViewHolder> {

        @Override
        public PropertyViewHolder onCreateViewHolder(ViewGroup group, int type) {
            View itemView = LayoutInflater.from(QWHAAdminLanDeviceConfigActicity.this).inflate(R.layout.node_property_item, group, false);
            return new PropertyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PropertyViewHolder holder, int position) {
            // Reads the activity's properties list directly, so positions match that list as last
            // rebuilt.
            final PropertyItem item = properties.get(position);
            holder.nameView.setText(item.name);
            holder.valueView.setText(item.value);
        }

        @Override
        public int getItemCount() {
            return properties.size();
        }
    }

    class PropertyViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView valueView;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtPropertyName);
            valueView = itemView.findViewById(R.id.txtPropertyValue);
        }
    }

}
