/*
 * Shows a list of icon-and-name choices and ends with the chosen item's tag passed to finish(tag),
 * or with null from the primary button or the delete menu item. start() writes the title, delete
 * flag and item list into static fields, and the new instance copies them: the title and delete
 * flag in bindViews, the list in setupListeners. setupListeners and setupContent use binding, so
 * they depend on bindViews having run first.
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

import app.binding.ListActionBinding;
import app.storage.MenuItems;
import app.ui.group.ViewFinder;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import java.util.ArrayList;

public final class QWHAAdminObjectChooserActivity extends BaseHubActivity {
    /**
     * Passed to showHelp when the help menu item is picked; being public and static, other code
     * can change it before the activity opens.
     */
    public static String helpPath = "smartphone_app/users_and_security/";

    // Handed over by start() to the activity instance being launched
    private static String title;
    /**
     * Copied into canDelete in bindViews, so it decides both the primary button's visibility and
     * whether the delete menu item stays shown.
     */
    private static boolean canDeleteDefault;
    /**
     * The caller's list object itself is handed over, not a copy, so the adapter shows whatever
     * that list holds at draw time.
     */
    private static ArrayList<ChooserItem> sharedItems;

    /**
     * An empty list launches nothing and leaves the statics unchanged, and a null list throws at
     * size(). The fields are written only when startActivity reports success, so a refused launch
     * keeps the previous values.
     */
    public static void start(BaseHubActivity activity, String title, boolean canDelete, ArrayList<ChooserItem> items) {
        if (items.size() > 0) {
            if(activity.startActivity(QWHAAdminObjectChooserActivity.class)) {
                QWHAAdminObjectChooserActivity.title = title;
                canDeleteDefault = canDelete;
                sharedItems = items;
            }
        }
    }

    private boolean canDelete;

    /**
     * Null until setupListeners runs; the adapter's getCount returns 0 in that case.
     */
    private ArrayList<ChooserItem> items;
    private ChooserAdapter adapter;

    private ListActionBinding binding = null;

    @Override
    protected void setupContent() {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list row position indexes items directly, and the adapter's item id is that
                // same position.
                ChooserItem logicalDevice = items.get(position);
                finish(logicalDevice.tag);
            }
        };

        binding.listView.setOnItemClickListener(itemClickListener);

        // The button is visible only when canDelete is true, and it gives the same null result as
        // the delete menu item.
        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remove_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.miDelete) {
            finish(null);
            return true;
        } else if (itemId == R.id.miHelp) {
            showHelp(helpPath);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This only ever hides miDelete; when canDelete is true the item keeps whatever visibility
        // the inflated menu gives it.
        if (!this.canDelete) {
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
        this.items = sharedItems;
        this.adapter = new ChooserAdapter();
        binding.listView.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        binding = (ListActionBinding) DataBindingUtil.setContentView(this, getLayoutResId());

        // The instance keeps its own copy, so a later start() call that changes the static flag
        // does not affect a screen that is already built.
        this.canDelete = canDeleteDefault;
        binding.primaryButton.setVisibility(this.canDelete ? View.VISIBLE : View.GONE);

        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private final class ChooserAdapter extends BaseAdapter {
        public ChooserAdapter() {

        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and both views are looked up again and overwritten
            // for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(QWHAAdminObjectChooserActivity.this).inflate(R.layout.activity_admin_logical_device_chooser_item, parent, false);
            }
            TextView txtDeviceName = (TextView) ViewFinder.find(convertView, R.id.txtDeviceName);
            ImageView iconDevice = (ImageView) ViewFinder.find(convertView, R.id.iconDevice);

            iconDevice.setImageResource(items.get(position).getIconRes());

            txtDeviceName.setText(items.get(position).getName());
            return convertView;
        }
    }

    /**
     * tag has no getter, and the enclosing activity reads it directly when a row is clicked.
     */
    public static final class ChooserItem {
        private int iconRes;
        private String name;
        private Object tag;

        public ChooserItem(int iconRes, String name, Object tag) {
            this.iconRes = iconRes;
            this.name = name;
            this.tag = tag;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }
    }
}
