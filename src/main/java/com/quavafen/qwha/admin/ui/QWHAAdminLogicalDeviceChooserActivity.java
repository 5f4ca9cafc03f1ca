/*
 * Builds a list from which the user picks one device and returns it through finish. setupListeners
 * reads the filter from AppManager.pendingRequest and gathers Zigbee nodes, app device instances
 * and scenes. Each node or instance is reduced to its matching child endpoints. Tapping a parent
 * entry swaps the adapter to that parent's children, and back restores the top-level list. The
 * static canDelete flag shows a delete menu item and a primary button, and both finish with null.
 */
package com.quavafen.qwha.admin.ui;

import app.data.DeviceInstance;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.protocol.DeviceAdvertisement;
import app.hvac.RemoteConfig;
import app.device.BaseDevice;
import app.device.ConfigDevice;
import app.device.DeviceFilter;
import app.device.Scene;
import app.device.ZigbeeDevice;
import app.device.lookup.HubState;
import app.icon.DeviceIconRenderer;
import app.binding.ListActionBinding;
import app.storage.MenuItems;
import app.ui.group.ViewFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QWHAAdminLogicalDeviceChooserActivity extends BaseHubActivity {
    public static String helpPath = "smartphone_app/managing_devices/";
    /**
     * Pairs the row icon and title with the object the row stands for, which is either a final
     * choice or a parent whose children can be opened.
     */
    public static final class DeviceItem {
        public DeviceItem(Bitmap icon, String title, Object device) {
            this.icon = icon;
            this.title = title;
            this.device = device;
        }
        private String title;
        private Bitmap icon;
        private Object device;

        public Object getDevice() {
            return device;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Only BaseDevice rows can be picked directly, while RemoteConfig and DeviceInstance rows
         * act as parents that open their child list.
         */
        public boolean isLogicalDevice() {
            return this.device instanceof BaseDevice;
        }
    }

    /**
     * Shows whichever list it was last given, so the activity switches between the top-level list
     * and a child list without creating a new adapter.
     */
    public static final class DeviceAdapter extends BaseAdapter {
        private Context context;
        public ArrayList<DeviceItem> items;

        public DeviceAdapter(Context context, ArrayList<DeviceItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Stores the given list by reference rather than copying it, which onBackPressed relies on
         * when it compares items with filteredDevices.
         */
        public void setItems(ArrayList<DeviceItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is shown as empty instead of failing.
            return items != null?items.size():0;
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows keep their inflated layout, and only the icon and text are reset for
            // the new position.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.activity_admin_logical_device_chooser_item, viewGroup, false);
            }

            TextView label = (TextView) ViewFinder.find(view, R.id.txtDeviceName);
            ImageView icon = (ImageView) ViewFinder.find(view, R.id.iconDevice);
            icon.setImageBitmap(this.items.get(i).getIcon());
            label.setText(this.items.get(i).getTitle());
            return view;
        }
    }

    /**
     * Static, so it must be set before this activity is created, and it is read both when the
     * views are bound and when the menu is prepared.
     */
    public static boolean canDelete = false;
    private DeviceFilter deviceFilter;
    private ListActionBinding binding = null;
    /**
     * Top-level entries, filled once in setupListeners.
     */
    private ArrayList<DeviceItem> devices = new ArrayList<>();
    /**
     * Child entries of the last tapped parent, refilled in place on every tap, so the list object
     * the adapter holds stays the same.
     */
    private ArrayList<DeviceItem> filteredDevices = new ArrayList<>();
    private DeviceAdapter adapter;

    /**
     * Clears the output first so one list can be reused across calls. RemoteConfig children are
     * the Zigbee endpoints of its mode, and DeviceInstance children are the input devices of its
     * config id. Only children accepted by deviceFilter are kept, so deviceFilter must already be
     * set. Any other type leaves the list empty.
     */
    private void collectChildren(Object dev, ArrayList<BaseDevice> devices) {
        devices.clear();

        if (dev instanceof RemoteConfig) {
            ArrayList<ZigbeeDevice> endpoints = HubState.getZigbeeEndpointsByProfile(((RemoteConfig) dev).mode);
            for(ZigbeeDevice dv : endpoints) {
                if (deviceFilter.matches(dv))
                    devices.add(dv);
            }
        } else if (dev instanceof DeviceAdvertisement) {
            // Advertisements have no child devices to list
        } else if (dev instanceof DeviceInstance) {
            DeviceInstance di = (DeviceInstance) dev;
            ArrayList<ConfigDevice> endpoints = HubState.getInputDevicesByType(di.config.id);

            for(ConfigDevice dv : endpoints) {
                if (deviceFilter.matches(dv))
                    devices.add(dv);
            }
        }
    }

    /**
     * Picks the icon and title source per type. Any type other than the three handled ones throws
     * a RuntimeException.
     */
    private DeviceItem toDeviceItem(Object o) {
        String tag;
        Bitmap icon;

        if (o instanceof BaseDevice) {
            BaseDevice device = (BaseDevice) o;
            icon = DeviceIconRenderer.getIconFor(device);
            tag = HubState.getEntityName(device);
            return new DeviceItem(icon, tag, device);
        } else if (o instanceof RemoteConfig) {
            RemoteConfig device = (RemoteConfig) o;
            icon = DeviceIconRenderer.getDefaultIcon(device.label);
            tag = HubState.getDeviceNameOrId(device.code);
            return new DeviceItem(icon, tag, device);
        } else if (o instanceof DeviceInstance) {
            DeviceInstance device = (DeviceInstance) o;
            icon = AppManager.getBitmapById(R.drawable.icon_obj_app);
            tag = device.config.name;
            return new DeviceItem(icon, tag, device);
        }

        throw new RuntimeException("Invalid device type");
    }

    private void sortByName(ArrayList<DeviceItem> devices) {
        Collections.sort(devices, new Comparator<DeviceItem>() {
            @Override
            public int compare(DeviceItem deviceItem, DeviceItem t1) {
                // Case is ignored, so "lamp" sorts before "Thermostat".
                return deviceItem.title.compareToIgnoreCase(t1.title);
            }
        });
    }

    @Override
    protected void setupContent() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Reads from the adapter's current list, which is either the top-level list or the
                // child list.
                DeviceItem item = (DeviceItem) binding.listView.getAdapter().getItem(i);

                if (item.isLogicalDevice()) {
                    finish(item.getDevice());
                } else {
                    // Cleared in place rather than replaced, so after setItems the adapter still
                    // holds the same filteredDevices reference that onBackPressed checks for.
                    filteredDevices.clear();
                    ArrayList<BaseDevice> dvs = new ArrayList<>();
                    collectChildren(item.getDevice(), dvs);

                    for(BaseDevice dv : dvs) {
                        DeviceItem dvi = toDeviceItem(dv);
                        filteredDevices.add(dvi);
                    }

                    // Child rows are sorted by name, just like the top-level list.
                    sortByName(filteredDevices);
                    QWHAAdminLogicalDeviceChooserActivity.this.adapter.setItems(filteredDevices);
                }
            }
        };

        binding.listView.setOnItemClickListener(listener);
        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result signals removal rather than a pick.
                finish(null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A reference check. While a child list is shown, back returns to the top-level list
        // instead of closing the activity.
        if (adapter.items == filteredDevices) {
            adapter.setItems(devices);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remove_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow follows the same two-level back behaviour.
            onBackPressed();
            return true;
        } else if (id == R.id.miDelete) {
            // Ends the activity with a null result, as the primary button does.
            finish(null);
            return true;
        } else if (id == R.id.miHelp) {
            showHelp(helpPath);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the delete item unless deletion was enabled before launch.
        if (!canDelete) {
            MenuItems.setItemVisible(menu, R.id.miDelete, false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_logical_device_chooser;
    }

    @Override
    protected void setupListeners() {
        // Must run before collectChildren, which uses this filter.
        deviceFilter = AppManager.pendingRequest;
        // A single scratch list that collectChildren clears on each call.
        ArrayList<BaseDevice> devs = new ArrayList<>();

        for(RemoteConfig device : HubState.getZigbeeNodes()) {
            Object o = device;
            collectChildren(device, devs);

            // A parent with no matching children is left out. For example, a node with three
            // matching endpoints is listed as the node itself, which opens those three when
            // tapped. A node with exactly one match is replaced by that endpoint, so it can be
            // picked in a single tap.
            if (devs.size() > 0) {
                if (devs.size() == 1)
                    o = devs.get(0);

                devices.add(toDeviceItem(o));
            }
        }

        for(DeviceInstance device : HubState.getAllDeviceStates()) {
            Object o = device;
            collectChildren(device, devs);

            if (devs.size() > 0) {
                if (devs.size() == 1)
                    o = devs.get(0);

                devices.add(toDeviceItem(o));
            }
        }

        // Scenes are not expanded, and each one is listed directly if the filter accepts it.
        for(Scene scene : HubState.getScenes()) {
            if (deviceFilter.matches(scene))
                devices.add(toDeviceItem(scene));
        }

        sortByName(devices);
        adapter = new DeviceAdapter(this, devices);
        // Depends on binding having been set in bindViews.
        binding.listView.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        binding = (ListActionBinding) DataBindingUtil.setContentView(this, getLayoutResId());
        // The remove button is shown only when canDelete is set.
        binding.primaryButton.setVisibility(canDelete?View.VISIBLE:View.GONE);
        Toolbar toolbar = (Toolbar) binding.toolbar;
        // The title comes from AppManager.pendingTag, which is set alongside pendingRequest.
        toolbar.setTitle(AppManager.pendingTag);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
