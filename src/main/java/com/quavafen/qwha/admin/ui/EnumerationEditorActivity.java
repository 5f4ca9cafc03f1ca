/*
 * Shows a checklist of items passed in from a calling screen and lets the user toggle each item's
 * selected flag before confirming. launch() stores the title and the list in static fields, and
 * setupContent and setupListeners later read them. Both of those also read binding, so bindViews
 * must run first. Rows come from EnumerationAdapter, and tapping a row or its tick flips selected
 * and redraws the list. Confirm passes the list to finish(items), while the home button finishes
 * without it.
 */
package com.quavafen.qwha.admin.ui;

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

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.binding.ViewItemsBinding;
import app.device.BaseDevice;
import app.icon.DeviceIconRenderer;
import app.protocol.DeviceAdvertisement;
import app.protocol.UserRecord;

import java.util.ArrayList;

public class EnumerationEditorActivity extends BaseHubActivity {
    private static String title;
    private static String helpPath = "smartphone_app/libre_app/01_manage_tasks";
    // Handed over by launch() to the activity that is about to start
    private static ArrayList<EnumerationItem> pendingItems;
    private ArrayList<EnumerationItem> items;
    private EnumerationAdapter adapter;
    private ViewItemsBinding binding;

    /**
     * Starts the editor only for a non-empty list; an empty list returns false and opens nothing.
     * The title and list are stored only when startActivity reports success, so a failed start
     * leaves the earlier static values in place.
     */
    public static boolean launch(BaseHubActivity parent, String subject, ArrayList<EnumerationItem> items) {
        if (items.size() > 0) {
            if (parent.startActivity(EnumerationEditorActivity.class)) {
                title = subject;
                pendingItems = items;
                return true;
            }
        }
        return false;
    }

    /**
     * One row of the checklist: device picks the icon by its runtime type, name is the shown
     * label, and selected is the tick state that the editor flips in place.
     */
    public static final class EnumerationItem {
        public Object device;
        public String name;
        public boolean selected;

        public EnumerationItem(Object device, String name, boolean selected) {
            this.device = device;
            this.name = name;
            this.selected = selected;
        }
    }

    /**
     * Serves rows straight from the activity's items list, so items must be set before this
     * adapter is attached; row ids are simply the positions.
     */
    public final class EnumerationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EnumerationItem item = items.get(position);
            class ItemHolder {
                ImageView icon;
                TextView nameView;
                ImageView checkView;
            }
            ItemHolder holder;
            View view;
            // A fresh row is inflated and its views are cached in a holder stored as the view tag;
            // a recycled row reuses that holder and skips the findViewById lookups.
            if (convertView == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(EnumerationEditorActivity.this).inflate(R.layout.activity_enumerationeditor_item, parent, false);
                holder.icon = (ImageView) view.findViewById(R.id.iconDevice);
                holder.nameView = (TextView) view.findViewById(R.id.txtName);
                holder.checkView = (ImageView) view.findViewById(R.id.iconCheck);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            // Set on every bind, so a recycled row's tick toggles this row's item.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.selected = !item.selected;
                    adapter.notifyDataSetChanged();
                }
            });
            holder.nameView.setText(item.name);

            // Icon by runtime type: a BaseDevice gets a rendered bitmap, a UserRecord a user icon
            // resource, a DeviceAdvertisement the LAN device drawable, and anything else,
            // including null, an empty image so a recycled row keeps no stale icon.
            Object obj = item.device;
            if (obj instanceof BaseDevice) {
                BaseDevice device = (BaseDevice) obj;
                holder.icon.setImageBitmap(DeviceIconRenderer.getIconFor(device));
            } else if (obj instanceof UserRecord) {
                UserRecord user = (UserRecord) obj;
                holder.icon.setImageResource(DeviceIconRenderer.getUserIconFor(user));
            } else if (obj instanceof DeviceAdvertisement) {
                DeviceAdvertisement remoteDevice = (DeviceAdvertisement) obj;
                holder.icon.setImageResource(R.drawable.icon_lan_device);
            } else {
                holder.icon.setImageBitmap(null);
            }
            // The pressed drawable marks a selected item and the plain one an unselected item.
            if (item.selected)
                holder.checkView.setImageResource(R.drawable.login_rempass_press);
            else
                holder.checkView.setImageResource(R.drawable.login_rempass);
            return view;
        }
    }

    @Override
    protected void setupContent() {
        // binding is read here, so bindViews must already have run.
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        binding.viewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle as the tick: it flips the item in place and redraws. The change
                // lands in the list given to launch, since that list is used directly.
                EnumerationItem item = (EnumerationItem) adapter.getItem(position);
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.miHelp:
                showHelp(helpPath);
                return true;
            // Confirm returns the edited list through finish(items); the home case above finishes
            // without passing it.
            case R.id.miConfirm:
                finish(items);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admintaskcontent_editor_enumeration;
    }

    @Override
    protected void setupListeners() {
        // Takes the list stored by launch; this is the same list object that the caller passed in.
        items = pendingItems;
        adapter = new EnumerationAdapter();
        binding.viewItems.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        binding = (ViewItemsBinding) DataBindingUtil.setContentView(this, getLayoutResId());
    }
}
