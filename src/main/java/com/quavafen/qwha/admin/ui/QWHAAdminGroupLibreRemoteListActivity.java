/*
 * Lists the devices from the session's device map. A tap opens the remote-configuration screen for
 * the chosen slot, handing the slot over through AppManager's pending fields. When that screen
 * reports success through onResult, the returned slot replaces the session map entry and the
 * matching list row, matched by serviceId. The activity's devices list is the same object
 * DeviceAdapter reads, so changes to it appear after notifyDataSetChanged. setupListeners needs
 * listView, which bindViews sets.
 */
package com.quavafen.qwha.admin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.binding.ListPanelBaseBinding;
import app.device.lookup.HubState;
import app.device.lookup.ResultListener;
import app.device.lookup.SlotTable;
import app.hvac.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class QWHAAdminGroupLibreRemoteListActivity extends BaseHubActivity implements ResultListener {

    /**
     * Reads the very list instance the activity holds. Row i shows a fixed remote-control icon and
     * the name of the Zigbee node found by that slot's serviceId.
     */
    private static final class DeviceAdapter extends BaseAdapter {

        class ViewHolder {
            ImageView icon;
            TextView nameText;
        }

        private ArrayList<SlotTable> devices;
        private Context context;

        public DeviceAdapter(Context context, ArrayList<SlotTable> devices) {
            super();
            this.context = context;
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position, so ids are not stable when rows move.
            return i;
        }

        @Override
        public View getView(int i, View row, ViewGroup viewGroup) {
            ViewHolder holder = null;

            // The node lookup may return null; the row then shows an empty name instead of
            // failing.
            final RemoteConfig zb = HubState.getZigbeeNode(devices.get(i).entry.serviceId);
            // New rows are inflated once and keep their views in a ViewHolder tag; recycled rows
            // reuse them.
            if (row == null) {
                holder = new ViewHolder();
                row = LayoutInflater.from(context).inflate(R.layout.activity_group_remotecontrol_list_item, viewGroup, false);
                holder.icon = (ImageView) row.findViewById(R.id.iconDevice);
                holder.nameText = (TextView) row.findViewById(R.id.txtDeviceName);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // Both icon and text are set on every bind, because a recycled row still shows the
            // previous item's values.
            holder.icon.setImageResource(R.drawable.icon_remotecontrol_bg);

            final String deviceName = zb != null ? HubState.getDeviceNameOrId(zb.code) : "";
            holder.nameText.setText(deviceName);

            return row;
        }
    }

    private ListPanelBaseBinding binding = null;

    private ListView listView;
    private DeviceAdapter adapter = null;

    /**
     * Filled in setupListeners and shared with the adapter; replacing this field with a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<SlotTable> devices = new ArrayList<>();

    private void onDeviceSelected(SlotTable slot) {
        openRemoteConfig(slot);
    }

    private void openRemoteConfig(SlotTable slot) {
        // The pending data, tag and createMode are written only when startActivity returns true.
        // pendingTag carries the same display name the row shows, or an empty string when the node
        // is unknown.
        if (startActivity(QWHAAdminLibreRemoteConfigActivity.class)) {
            AppManager.pendingData = slot;
            final RemoteConfig zb = HubState.getZigbeeNode(slot.entry.serviceId);
            AppManager.pendingTag = zb != null ? HubState.getDeviceNameOrId(zb.code) : "";
            QWHAAdminLibreRemoteConfigActivity.createMode = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_group_remotecontrol_list;
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        listView = binding.listView;
    }

    @Override
    protected void setupContent() {
        binding.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes devices directly, which is valid because the adapter shows this
                // same list.
                onDeviceSelected(devices.get(position));
            }
        });

        binding.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
    }

    @Override
    protected void setupListeners() {
        final HashMap<Short, SlotTable> devs = AppManager.session.getDevices();
        // Rows appear in HashMap iteration order, not sorted by serviceId. Each call appends, so
        // running this twice would duplicate rows.
        devices.addAll(devs.values());

        adapter = new DeviceAdapter(this, devices);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(BaseHubActivity ownerActivity, boolean ok) {
        // Only a success with a SlotTable in pendingData is applied. The map entry is replaced or
        // added under serviceId, but the visible list changes only if a row with that serviceId
        // already exists, so a new slot does not appear here.
        if (ok && AppManager.pendingData instanceof SlotTable) {
            SlotTable slot = (SlotTable) AppManager.pendingData;
            AppManager.session.getDevices().put(slot.entry.serviceId, slot);

            for (int i = 0; i < devices.size(); ++i) {
                if (devices.get(i).entry.serviceId == slot.entry.serviceId) {
                    devices.set(i, slot);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
