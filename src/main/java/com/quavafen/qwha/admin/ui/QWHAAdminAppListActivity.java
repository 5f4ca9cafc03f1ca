/*
 * Lists the hub's active apps and their parameters in a searchable, indented list grouped under
 * developer headers, and in pick mode returns a chosen parameter to the caller. filterEntries
 * rebuilds entries from HubState on each search change, and openGroup narrows entries to the
 * groups of one header or app. Both sort through sortEntries before AppAdapter shows the rows.
 * entries is shared state that is replaced wholesale, so each rebuild must be followed by
 * notifyDataSetChanged. The static pickMode and pickTitle fields decide whether parameter taps
 * finish the screen and how the toolbar and add button look.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.binding.SearchListBinding;
import app.data.ItemCollection;
import app.data.LocalizedDescriptor;
import app.data.ParamBinder;
import app.data.ParamBinding;
import app.device.lookup.HubState;
import app.client.ClientInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QWHAAdminAppListActivity extends BaseHubActivity {
    /**
     * These are static, so they must be set before this activity starts; bindViews reads them for
     * the title and the add button, and pickEntry reads pickMode.
     */
    public static boolean pickMode;
    public static String pickTitle;

    ArrayList<AppEntry> entries;
    AppAdapter adapter = new AppAdapter();
    SearchListBinding binding;
    /**
     * True while openGroup writes the search box, so the query listener does not refilter and
     * replace the list that openGroup builds.
     */
    boolean ignoreQueryChange = false;

    /**
     * A row of one of three kinds: a developer header (header set, no app), an app row (app set,
     * item null) or a parameter row (app and item set). The getters below branch on these fields
     * to give each kind its text, color, icon and indent.
     */
    public static class AppEntry {
        public ItemCollection app;
        public LocalizedDescriptor item;
        // Set only on package header rows
        private String header;

        public AppEntry(ItemCollection app) {
            this.app = app;
        }

        public AppEntry(ItemCollection app, LocalizedDescriptor item) {
            this.app = app;
            this.item = item;
        }

        public AppEntry(String packageHeader) {
            this.header = packageHeader;
        }

        /**
         * Only parameter rows use the enabled color; headers and app rows use the disabled one.
         */
        public int getTextColor() {
            if (item != null)
                return R.color.object_text_enabled;
            return R.color.object_text_disabled;
        }
        String getPackageName() {
            if (header != null)
                return header;
            return app.definition.host.developer;
        }
        String getDisplayName() {
            if (header != null)
                return header;
            if (item != null)
                return item.getDisplayName();
            // An app row shows the display name of the first binding that matches the current
            // client, or an empty string when none matches.
            ParamBinding binding = app.findFirstMatch(ClientInfo.current());
            if (binding == null)
                return "";
            return binding.descriptor.getDisplayName();
        }
        /**
         * Keys on the app's name even for parameter rows, so an app row and its parameters sort
         * together. Header rows have no app, so the comparator must never call this on them.
         */
        String getSortName() {
            ParamBinding binding = app.findFirstMatch(ClientInfo.current());
            if (binding == null)
                return "";
            return binding.descriptor.getDisplayName();
        }

        /**
         * -1 means no icon; headers and app rows show the expand drawable.
         */
        public int getIconRes() {
            if (item != null)
                return -1;
            return R.drawable.expand;
        }

        /**
         * Left padding in pixels is 0 for headers, 30 for app rows and 60 for parameter rows,
         * which gives a three-level tree.
         */
        public int getIndent() {
            return header != null ? 0 : item == null ? 30 : 60;
        }
    }

    /**
     * An empty pattern matches everything, so an empty query lists every app.
     */
    private static boolean matches(Pattern query, String text) {
        if (query.pattern().length() == 0)
            return true;
        Matcher matcher = query.matcher(text);
        return matcher.find();
    }
    private void filterEntries(String queryText) {
        // Pattern.quote makes the query literal text, so characters such as '.' or '*' match as
        // typed, and case is ignored.
        Pattern query = Pattern.compile(Pattern.quote(queryText), Pattern.CASE_INSENSITIVE);
        ArrayList<ParamBinder> groups = HubState.getGroupList();
        ArrayList<AppEntry> appEntries = new ArrayList<AppEntry>();
        HashSet<String> headers = new HashSet<String>();
        for (ParamBinder group: groups) {
            ItemCollection app = group.findActiveStatus();
            if (app != null) {
                boolean groupAdded = false;
                // A group with no binding for the current client adds no rows, because groupAdded
                // stays false.
                ParamBinding paramBinding = app.findFirstMatch(ClientInfo.current());
                if (paramBinding != null) {
                    // The group counts as a hit if its developer, the app's display name or any
                    // parameter matches, but only matching parameters get rows. For the query
                    // "dim", an app "Lights" with parameters "Dim" and "Bright" yields rows for
                    // Lights and Dim only.
                    groupAdded = matches(query, group.host.developer);
                    if (matches(query, paramBinding.descriptor.getDisplayName()))
                        groupAdded = true;
                    for (Map.Entry<String, LocalizedDescriptor> entry: paramBinding.descriptor.parameters.entrySet()) {
                        if (matches(query, entry.getValue().getDisplayName()) || matches(query, entry.getValue().getName())) {
                            appEntries.add(new AppEntry(app, entry.getValue()));
                            groupAdded = true;
                        }
                    }
                }
                if (groupAdded) {
                    appEntries.add(new AppEntry(app));
                    // The headers set makes each developer header appear once, even when several
                    // of that developer's groups match.
                    if (!headers.contains(group.host.developer)) {
                        headers.add(group.host.developer);
                        appEntries.add(new AppEntry(group.host.developer));
                    }
                }
            }
        }
        sortEntries(appEntries);

        entries = appEntries;
    }
    /**
     * A header row claims every group of its developer; an app row claims groups whose host
     * version equals its own.
     */
    private static boolean belongsTo(AppEntry top, ItemCollection bottom) {
        if (top.header != null) {
            return bottom.definition.host.developer.equals(top.header);
        } else {
            return top.app.definition.host.version == bottom.definition.host.version;
        }
    }
    private void sortEntries(ArrayList<AppEntry> appEntries) {
        Collections.sort(appEntries, new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry lhs, AppEntry rhs) {
                // The sort order is developer first, then that developer's header, then app name,
                // then the app row before its parameters, then parameters by display name. For
                // example, developer "Acme" with app "Lights" (Dim, Bright) sorts as Acme, Lights,
                // Bright, Dim. The header checks must come before getSortName, which needs an app
                // that header rows lack.
                int comparison = lhs.getPackageName().compareTo(rhs.getPackageName());
                if (comparison != 0)
                    return comparison;
                if (lhs.header != null)
                    return -1;
                if (rhs.header != null)
                    return 1;
                comparison = lhs.getSortName().compareToIgnoreCase(rhs.getSortName());
                if (comparison != 0)
                    return comparison;
                if (lhs.item == null)
                    return -1;
                if (rhs.item == null)
                    return 1;
                return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
            }
        });
    }
    /**
     * Outside pick mode, tapping a parameter row does nothing.
     */
    final void pickEntry(AppEntry entry) {
        if (pickMode)
            finish(entry);
    }
    private void addApp() {}
    final void upgradeApp(AppEntry entry) {}
    final void removeApp(AppEntry entry) {}

    private void openGroup(AppEntry entry) {
        // Shows the opened row's name in the search box without triggering filterEntries, which
        // would otherwise replace the list built below.
        ignoreQueryChange = true;
        binding.searchView.setQuery(entry.getDisplayName(), false);
        ignoreQueryChange = false;
        ArrayList<AppEntry> appEntries = new ArrayList<AppEntry>();
        ArrayList<ParamBinder> groups = HubState.getGroupList();
        for (ParamBinder group: groups) {
            ItemCollection bottom = group.findActiveStatus();
            if (bottom != null) {
                if (belongsTo(entry, bottom)) {
                    ParamBinding paramBinding = bottom.findFirstMatch(ClientInfo.current());
                    if (paramBinding != null) {
                        // Unlike filterEntries, this lists every parameter of a claimed group and
                        // adds no header rows.
                        for (Map.Entry<String, LocalizedDescriptor> localizedDescriptor: paramBinding.descriptor.parameters.entrySet()) {
                            appEntries.add(new AppEntry(bottom, localizedDescriptor.getValue()));
                        }
                    }
                    // The app row is added even when no binding matches the current client; in
                    // that case it shows an empty name.
                    appEntries.add(new AppEntry(bottom));
                }
            }
        }
        sortEntries(appEntries);

        entries = appEntries;
        adapter.notifyDataSetChanged();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        public AppViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.nameView = itemView.findViewById(R.id.txtName);
        }
    }

    class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            final AppEntry entry = entries.get(position);
            int resId = entry.getIconRes();
            // Parameter rows hide the icon with INVISIBLE rather than GONE, so the icon still
            // takes up its space in the row.
            if (resId == -1)
                holder.icon.setVisibility(View.INVISIBLE);
            else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(resId);
            }
            holder.nameView.setText(entry.getDisplayName());
            holder.nameView.setTextColor(ContextCompat.getColor(QWHAAdminAppListActivity.this, entry.getTextColor()));
            holder.itemView.setPadding(entry.getIndent(), 3, 3, 3);

            // Listeners are set on every bind because the holder may be recycled from another
            // entry. Header and app rows open their group, and parameter rows are picked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entry.item == null)
                        openGroup(entry);
                    else
                        pickEntry(entry);
                }
            });

            holder.itemView.setOnLongClickListener(new AppLongClickListener(entry));
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(QWHAAdminAppListActivity.this).inflate(R.layout.activity_admin_app_list_item, parent, false);
            return new AppViewHolder(v);
        }

        class AppLongClickListener implements View.OnLongClickListener {
            final AppEntry entry;

            AppLongClickListener(AppEntry entry) {
                this.entry = entry;
            }

            @Override
            public boolean onLongClick(View v) {
                // Only app rows get the remove/upgrade menu. Header rows have no app and ignore
                // long presses, and parameter rows are picked as on a tap. Returning true consumes
                // the press in every case, so no click follows it.
                if (entry.item == null) {
                    if (entry.app != null) {
                        String []items = new String [] { getString(R.string.APP_REMOVE), getString(R.string.APP_UPGRADE) };
                        showPopupMenu(entry.getDisplayName(), items, new AppMenuClickListener());
                    }
                }
                else
                    pickEntry(entry);
                return true;

            }

            class AppMenuClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // which is the index into the items array built above: 0 is remove and 1 is
                    // upgrade.
                    if (which == 0)
                        removeApp(entry);
                    else if (which == 1)
                        upgradeApp(entry);
                }
            }
        }
    }

    @Override
    protected void setupContent() {
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addApp();
            }
        });
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s1) {
                if (!ignoreQueryChange) {
                    // The text is trimmed before filtering, so leading or trailing spaces do not
                    // change the result.
                    String text = s1.toString().trim();
                    filterEntries(text);
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
      }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.miNew:
                addApp();
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/libre_app/");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In pick mode the first menu item is disabled, just as bindViews disables the add button.
        menu.getItem(0).setEnabled(!pickMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_app_list;
    }

    @Override
    protected void setupListeners() {
        // entries must be filled before the adapter is attached, since getItemCount reads it.
        filterEntries("");
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        binding = (SearchListBinding) DataBindingUtil.setContentView(this, getLayoutResId());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // The toolbar comes from the binding's emptyView, and pick mode replaces its title with
        // pickTitle.
        Toolbar myToolbar = (Toolbar) binding.emptyView;
        myToolbar.setTitle(R.string.activity_admin_app_list_title);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (QWHAAdminAppListActivity.pickMode) {
            myToolbar.setTitle(QWHAAdminAppListActivity.pickTitle);
            binding.addButton.setEnabled(false);
        }
    }
}
