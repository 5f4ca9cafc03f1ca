/*
 * Shows the hub's HVAC profiles in a RecyclerView and lets the user add, edit or remove them. The
 * adapter reads HubState.getProfiles() on every count and bind, holding no copy, so onNotify
 * redraws from whatever the hub state holds. A tap opens HvacUnitEditorDialog, whose result
 * refreshes the channel's routes. A long press opens an edit/remove menu handled by
 * PopupClickListener. Removal queues a CodeMessage, and a zero reply broadcasts the removal and
 * drops the channel's routes.
 */
package com.quavafen.qwha.admin.ui;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.binding.HvacListBindingBase;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.NotifyListener;
import app.device.lookup.ReaderCallback;
import app.devicecmd.ForwardReplyStep;
import app.dialog.HvacUnitEditorDialog;
import app.hvac.ThermostatHelper;
import app.protocol.CodeMessage;
import app.protocol.HvacType;
import app.protocol.NamedChannel;

import java.util.Objects;

public final class QWHAAdminHvacListActivity extends BaseHubActivity implements NotifyListener {

    /**
     * Caches the name, zones and six stage icons so a bind does no view lookups.
     */
    static class HvacViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView zonesText;
        ImageView cool1Icon, cool2Icon, cool3Icon;
        ImageView heat1Icon, heat2Icon, heat3Icon;

        public HvacViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txtHvacName);
            zonesText = (TextView) itemView.findViewById(R.id.txtThermostatZones);

            cool1Icon = (ImageView) itemView.findViewById(R.id.cool1);
            cool2Icon = (ImageView) itemView.findViewById(R.id.cool2);
            cool3Icon = (ImageView) itemView.findViewById(R.id.cool3);

            heat1Icon = (ImageView) itemView.findViewById(R.id.heat1);
            heat2Icon = (ImageView) itemView.findViewById(R.id.heat2);
            heat3Icon = (ImageView) itemView.findViewById(R.id.heat3);
        }
    }

    class HvacAdapter extends RecyclerView.Adapter<HvacViewHolder> {
        @Override
        public int getItemCount() {
            return HubState.getProfiles().size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift when profiles are removed.
            return position;
        }

        @Override
        public HvacViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(QWHAAdminHvacListActivity.this).inflate(R.layout.activity_admin_hvac_unit_item, viewGroup, false);
            final HvacViewHolder holder = new HvacViewHolder(view);
            return holder;
        }

        private void onItemClick(int position, View view) {
            NamedChannel entry = HubState.getProfiles().get(position);
            showHvacDialog(entry);
        }

        private boolean onItemLongClick(int position, View view) {
            NamedChannel entry = HubState.getProfiles().get(position);
            showItemMenu(entry);
            return true;
        }

        @Override
        public void onBindViewHolder(HvacViewHolder holder, int position) {
            NamedChannel entry = HubState.getProfiles().get(position);

            holder.nameText.setText(entry.name);

            ImageView[] coolers = {holder.cool1Icon, holder.cool2Icon, holder.cool3Icon};

            // Show one icon per cooling stage
            int index = 0;
            // The cooling icon count comes from priority, and only when rxRole is not HVAC_NA. For
            // example, priority 2 shows cool1 and cool2 and hides cool3. priority must lie from 0
            // to 3 because it indexes the three-element array.
            if (entry.channel.rxRole != HvacType.HVAC_NA) {
                index = entry.channel.priority;
            }
            for (int i = 0; i < index; ++i) {
                coolers[i].setVisibility(View.VISIBLE);
            }
            // Hiding the remaining icons is needed because a recycled holder may still show the
            // previous item's stages.
            for (int i = index; i < 3; ++i) {
                coolers[i].setVisibility(View.GONE);
            }

            ImageView[] heaters = {holder.heat1Icon, holder.heat2Icon, holder.heat3Icon};

            // Show one icon per heating stage
            index = 0;
            // Heating mirrors cooling, using weight when txRole is not HVAC_NA.
            if (entry.channel.txRole != HvacType.HVAC_NA) {
                index = entry.channel.weight;
            }
            for (int i = 0; i < index; ++i) {
                heaters[i].setVisibility(View.VISIBLE);
            }
            for (int i = index; i < 3; ++i) {
                heaters[i].setVisibility(View.GONE);
            }

            final HvacAdapter self = this;
            // The position is captured at bind time; clicks look it up again in the current
            // profile list.
            final int hvacIndex = position;

            holder.itemView.setOnClickListener(v -> self.onItemClick(hvacIndex, v));
            holder.itemView.setOnLongClickListener(v -> self.onItemLongClick(hvacIndex, v));

        }
    }

    HvacListBindingBase binding;
    HvacAdapter adapter = new HvacAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_hvac_list;
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        binding.hvacList.setLayoutManager(new LinearLayoutManager(this));
        binding.hvacList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        final Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.activity_admin_hvac_list);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void setupContent() {
        binding.addButton.setOnClickListener(v -> onAddClicked(v));
    }

    final void showHvacDialog(final NamedChannel srcEntry) {
        HvacUnitEditorDialog.createEditorDialog(this, srcEntry, entry -> saveHvac(entry)).show();
    }

    static private void saveHvac(NamedChannel entry) {
        // The editor's callback only triggers a route refresh for the edited channel's id.
        HubState.refreshRoutes(entry.channel.channelId);
    }

    private void onAddClicked(View view) {
        showNewHvacDialog();
    }

    private void showNewHvacDialog() {
        // A new unit starts with an empty name and ThermostatHelper's default settings.
        showHvacDialog(new NamedChannel("", ThermostatHelper.defaultSettings()));
    }

    private void showItemMenu(final NamedChannel item) {
        // Order matters: index 0 is edit and index 1 is remove, matching the cases in
        // PopupClickListener.onClick.
        String[] items = {
                getString(R.string.TOOLSTRIP_EDIT),
                getString(R.string.TOOLSTRIP_REMOVE),
        };

        showPopupMenu(item.name, items, new PopupClickListener(this, item));
    }

    final void removeHvac(final NamedChannel entry) {
        final CodeMessage rxcmd = new CodeMessage(entry.channel.channelId);
        AppManager.addPendingTask(new ForwardReplyStep(rxcmd, new ReaderCallback.ProgressListener() {
            @Override
            public void onProgress(int code) {
                // A non-zero reply code is ignored, so the profile and its routes stay.
                if (code == 0) {
                    EventBroadcaster.broadcastProfileRemoved(entry.channel.channelId);
                    HubState.removeRoutes(entry.channel.channelId);
                }
            }
        }));
    }

    @Override
    protected void setupListeners() {
        binding.hvacList.setAdapter(adapter);
        // With no profiles yet, the new-unit dialog opens right away.
        if (HubState.getProfiles().size() == 0) {
            showNewHvacDialog();
        }
    }

    @Override
    public void onNotify() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miNew:
                showNewHvacDialog();
                return true;

            case R.id.miHelp:
                this.showHelp("smartphone_app/my_home_and_hub/10_hvac/");
                return true;

            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
