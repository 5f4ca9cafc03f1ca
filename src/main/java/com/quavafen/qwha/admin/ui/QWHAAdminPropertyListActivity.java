/*
 * Shows a read-only list of name/value pairs under a toolbar title and icon. showHubProperties
 * collects hub details from HubState, namely connection info, the network snapshot, address, name
 * and the Wi-Fi network id, into PropertyListItems. It then launches this activity and, if the
 * launch succeeds, stores a PropertyListData in AppManager.pendingData. setupListeners reads that
 * back and fills the list and toolbar, or finishes if pendingData holds something else. bindViews
 * has to create binding before setupListeners uses it.
 */
package com.quavafen.qwha.admin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecyclerBaseBinding;
import app.device.DescriptionFormatter;
import app.device.NumberHelper;
import app.device.lookup.HubState;
import app.hvac.RemoteConfig;
import app.hvac.Snapshot;
import app.icon.ByteUtils;
import app.icon.DeviceIconRenderer;
import app.protocol.ConnectionInfo;
import app.time.ByteUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import java.util.ArrayList;

public class QWHAAdminPropertyListActivity extends BaseHubActivity {
    /**
     * Passed to showHelp from the help menu item; public and static, so other code can point it
     * elsewhere.
     */
    public static String helpPath = "smartphone_app/managing_devices/#third-party-wi-fiethernet-devices";

    public static class PropertyListItem {
        public String name;
        public String value;

        public PropertyListItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class PropertyListData {
        public String title;
        public Bitmap icon;
        public ArrayList<PropertyListItem> properties;

        public PropertyListData(String title, Bitmap icon, ArrayList<PropertyListItem> properties) {
            this.title = title;
            this.icon = icon;
            this.properties = properties;
        }
    }

    /**
     * Rows from the connection info and from the network snapshot are each skipped when their
     * source is null. The address, name and Wi-Fi rows are added in every case, so the list is
     * never empty.
     */
    static void showHubProperties(BaseHubActivity activity) {
        ArrayList<PropertyListItem> items = new ArrayList<>();

        ConnectionInfo info = HubState.getHubInfo();
        if (info != null) {
            String developer = "http://" + ByteUtils.toHostString(info.header.host);

            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_DEVELOPER), developer));
            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_EXTERNAL_IP), DescriptionFormatter.formatHexBytes(info.header.externalIp)));
            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_CLIENT_IP), DescriptionFormatter.formatHexBytes(info.clientIp)));
            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_CURRENT_USER), info.userName));
        }

        Snapshot snapshot = HubState.getNetworkInfo();
        if (snapshot != null) {
            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_PANID), ByteUtil.shortToHex(snapshot.trailerRecord.panId, 4)));
            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_IEEE_ADRESS), ByteUtil.longToHex(snapshot.trailerRecord.ieeeAddress, 16)));
            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_CHANNEL), NumberHelper.formatInt(snapshot.trailerRecord.channel)));
            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_RADIO_VERSION), ByteUtil.intToHex(snapshot.version, 8)));
        }

        items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_VERSION_KERNEL), HubState.getHubAddress()));
        items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_FIRMWARE_VERSION), HubState.getHubName()));
        {
            // Stays -1 if getting the Wi-Fi service or its connection info throws, and the row is
            // still added with that value.
            int networkId = -1;
            try {
                WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                networkId = wifiInfo.getNetworkId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            items.add(new PropertyListItem(activity.getString(R.string.PROPERTY_HUB_WIFI_NETWORK_ID), NumberHelper.formatInt(networkId)));
        }

        {
            // The title comes from node 0's name when that node exists, otherwise from the generic
            // hub setup string.
            RemoteConfig device = HubState.getZigbeeNode((short) 0);
            String name = (device != null) ? HubState.getDeviceNameOrId(device.code) : activity.getString(R.string.SETUP_NAME_HUB);
            Bitmap icon = DeviceIconRenderer.getDefaultIcon("HUB");

            // The items list is handed over without a copy, and only after startActivity reports
            // success.
            if (activity.startActivity(QWHAAdminPropertyListActivity.class)) {
                AppManager.pendingData = new PropertyListData(name, icon, items);
            }
        }
    }

    RecyclerBaseBinding binding;
    PropertyListAdapter adapter = new PropertyListAdapter();
    /**
     * Assigned only in setupListeners, and the adapter is attached only after that.
     */
    ArrayList<PropertyListItem> items;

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
            showHelp(helpPath);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_property_list;
    }

    @Override
    protected void setupListeners() {
        // pendingData is read here but not cleared.
        Object pending = AppManager.pendingData;
        if (pending instanceof PropertyListData) {
            PropertyListData data = (PropertyListData) pending;

            items = data.properties;
            binding.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The toolbar is set up here, not in bindViews, because its title and icon come from
            // the handed-over data. On the finish path no toolbar is installed.
            Toolbar toolbar = (Toolbar) binding.toolbar;
            toolbar.setTitle(data.title);
            // The icon view sits inside the toolbar layout, so it is looked up from the toolbar
            // rather than from the binding.
            ImageView imageView = (ImageView) toolbar.findViewById(R.id.imgIcon);
            imageView.setImageBitmap(data.icon);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            finish();
        }
    }

    @Override
    protected void bindViews() {
        binding = (RecyclerBaseBinding) DataBindingUtil.setContentView(this, getLayoutResId());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(QWHAAdminPropertyListActivity.this));
        binding.recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(QWHAAdminPropertyListActivity.this, RecyclerView.VERTICAL));
    }

    class PropertyListAdapter extends RecyclerView.Adapter<PropertyListViewHolder> {
        @Override
        public PropertyListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(QWHAAdminPropertyListActivity.this).inflate(R.layout.node_property_item, parent, false);
            PropertyListViewHolder holder = new PropertyListViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final PropertyListViewHolder holder, final int position) {
            PropertyListItem item = items.get(position);

            holder.nameView.setText(item.name);
            // Unlike the device-config list, an empty value is set as is and the value view is
            // never hidden.
            holder.valueView.setText(item.value);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class PropertyListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;

        public PropertyListViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txtPropertyName);
            valueView = (TextView) itemView.findViewById(R.id.txtPropertyValue);
        }
    }
}
