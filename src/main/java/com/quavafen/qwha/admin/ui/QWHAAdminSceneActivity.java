/*
 * Provides the scene editor screen: it lists the scene's actions in a RecyclerView and lets the
 * user add, edit, reorder and remove them, and change the scene's name and icon. setupListeners
 * takes the Scene from AppManager.pendingData and creates the adapter. setupContent and
 * setupListeners both use binding, so they depend on bindViews having set it first. New actions
 * come from the logical device chooser: it is started with a SceneActionFilter, and onResult turns
 * the returned device into a default action and opens its editor. Each change to scene.actions is
 * followed by notifyDataSetChanged, so the rows always match the list.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.IconListener;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import java.util.ArrayList;

import app.binding.SceneEditorBinding;
import app.device.BaseDevice;
import app.device.DeviceFilter;
import app.device.Scene;
import app.device.SceneAction;
import app.dialog.SceneActionDialog;
import app.device.lookup.ResultListener;
import app.protocol.IconSize;

/**
 * Works on the clone() of the Scene passed in AppManager.pendingData. The edited scene goes back
 * to the caller only through finish(scene) on confirm.
 */
public final class QWHAAdminSceneActivity extends BaseHubActivity implements ResultListener, IconListener {
    /**
     * Set in bindViews from the activity_admin_scene layout. Every other method reaches the views
     * through it.
     */
    SceneEditorBinding binding;

    /**
     * Created in setupListeners. onResult, onIconReceived and the editor callback call
     * notifyDataSetChanged on it, so they rely on it already existing.
     */
    SceneActionAdapter adapter;

    /**
     * Working scene for this screen. List edits and icon changes are written here, and the name is
     * copied in on confirm.
     */
    Scene scene;

    /**
     * Looks up the six child views once per inflated row, so binding a row does no findViewById
     * calls.
     */
    class SceneActionViewHolder extends RecyclerView.ViewHolder {
        ImageView deviceIcon;
        ImageView deviceLogicalIcon;
        TextView  deviceText;
        TextView  actionText;
        LinearLayout waitLayout;
        NumberProgressBar levelBar;

        public SceneActionViewHolder(final View itemView) {
            super(itemView);

            deviceIcon = (ImageView) itemView.findViewById(R.id.iconDevice);
            deviceLogicalIcon = (ImageView) itemView.findViewById(R.id.iconDeviceLogical);
            deviceText = (TextView) itemView.findViewById(R.id.txtDevice);
            actionText = (TextView) itemView.findViewById(R.id.txtAction);
            waitLayout = (LinearLayout) itemView.findViewById(R.id.iconWait);
            levelBar   = (NumberProgressBar) itemView.findViewById(R.id.mLevel);
        }
    }

    /**
     * Accepts devices that can be added to a scene as an action.
     */
    private static class SceneActionFilter extends DeviceFilter {
        /**
         * A device passes only if it is reachable and is a load. It must then have cluster 6, 8 or
         * 513, or be switch-like with non-null enum names. An unreachable device fails at once,
         * whatever its clusters are.
         */
        @Override
        public boolean matches(final BaseDevice dev) {
            if (dev.isReachable()) {
                if ((dev.hasCluster((short) 6) || dev.hasCluster((short) 8)
                        || dev.hasCluster((short) 513)) && dev.isLoad()) {
                    return true;

                } else if (dev.isSwitchLike() && dev.isLoad()) {
                    // A switch-like load whose getEnumNames() returns null is rejected here, even
                    // though it is reachable and a load.
                    return dev.getEnumNames() != null;
                }
            }

            return false;
        }
    }

    class SceneActionAdapter extends RecyclerView.Adapter<SceneActionViewHolder> {
        /**
         * One LayoutParams instance is built in the constructor and shared by every row's bindView
         * call.
         */
        private LinearLayout.LayoutParams layoutParams = null;

        public SceneActionAdapter() {
            // The icon is a square of 20 dp, converted to pixels by dp2px, with 16.0f passed as
            // the layout weight.
            int iconSize = dp2px(20);
            layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize, 16.0f);
        }

        /**
         * Drawing is delegated to SceneAction.bindView. The click and long-click listeners are
         * then replaced on each bind, so a recycled row never keeps the previous action's
         * listeners.
         */
        @Override
        public void onBindViewHolder(final SceneActionViewHolder holder, final int position) {
            final SceneAction action = scene.actions.get(position);
            action.bindView(QWHAAdminSceneActivity.this, layoutParams, holder.deviceIcon, holder.deviceLogicalIcon, holder.deviceText, holder.actionText, holder.waitLayout, holder.levelBar);

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openActionEditor(action);
                }
            });
            // The position is captured at bind time. Every menu edit calls notifyDataSetChanged,
            // which rebinds the rows, so the stored position is refreshed before the next long
            // press.
            holder.itemView.setOnLongClickListener(new SceneActionLongClickListener(this, position, action));
        }

        @Override
        public int getItemCount() {
            // The count reads scene.actions directly, so each change to that list must be followed
            // by notifyDataSetChanged, as every mutating path here is.
            return scene.actions.size();
        }

        @Override
        public SceneActionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(QWHAAdminSceneActivity.this);

            // attachToRoot is false because RecyclerView attaches the row itself.
            final View v = inflater.inflate(R.layout.activity_admin_scene_action_list_item, parent, false);

            return new SceneActionViewHolder(v);
        }

        class SceneActionLongClickListener implements OnLongClickListener {
            final SceneActionAdapter adapter;
            final int  position;
            final SceneAction action;

            SceneActionLongClickListener(final SceneActionAdapter adapter, final int position, final SceneAction action) {
                this.adapter = adapter;
                this.position = position;
                this.action = action;
            }

            @Override
            public boolean onLongClick(final View v) {
                final ArrayList options = new ArrayList();

                if (position > 0) {
                    options.add(R.string.T_MOVE_UP);
                }
                options.add(R.string.TOOLSTRIP_EDIT);
                options.add(R.string.TOOLSTRIP_REMOVE);

                if (position < scene.actions.size()-1) {
                    options.add(R.string.T_MOVE_DOWN);
                }

                final String[] items = new String[options.size()];
                for (int i = 0; i < options.size(); i++) {
                    // Unboxes the Integer that add() autoboxed from the resource id.
                    items[i] = getString((int) options.get(i));
                }

                showPopupMenu("", items, new SceneActionMenuClickListener(this, options));
                return true;
            }

            class SceneActionMenuClickListener implements DialogInterface.OnClickListener {
                final SceneActionLongClickListener listener;
                final ArrayList options;

                SceneActionMenuClickListener(final SceneActionLongClickListener listener, final ArrayList options) {
                    this.listener = listener;
                    this.options  = options;
                }

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    // The switch is on the resource id, not on which, because an index means
                    // different entries depending on whether Move up was included.
                    switch ((int) options.get(which)) {
                    case R.string.TOOLSTRIP_REMOVE:
                        scene.actions.remove(listener.position);
                        break;

                    case R.string.TOOLSTRIP_EDIT:
                        openActionEditor(listener.action);
                        // Edit returns early: the dialog's onChanged callback does the refresh.
                        return;

                    case R.string.T_MOVE_UP:
                        // Remove, then insert one place earlier. For example, [A,B,C] with B at 1
                        // becomes [A,C], then [B,A,C]. The option exists only when position > 0,
                        // so the index is never -1.
                        scene.actions.remove(listener.position);
                        scene.actions.add(listener.position-1, listener.action);
                        break;

                    case R.string.T_MOVE_DOWN:
                        // Remove, then insert one place later. For example, [A,B,C] with B at 1
                        // becomes [A,C], then add at 2 gives [A,C,B]. The option exists only for
                        // positions below size-1, so the index never passes the new size.
                        scene.actions.remove(listener.position);
                        scene.actions.add(listener.position+1, listener.action);
                        break;

                    default:
                        return;
                    }

                    // Reached only after Remove or a move, and it rebinds every row so that the
                    // captured positions match the new order.
                    QWHAAdminSceneActivity.this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The dialog receives the action object itself, and onChanged only redraws the list.
     */
    void openActionEditor(final SceneAction action) {
        SceneActionDialog.createSceneDialog(this, action, true, new SceneActionDialog.SceneChangeCallback() {
            @Override
            public void onChanged() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void startAddAction() {
        // The chooser's inputs are set only after startActivity reports success. The chosen device
        // comes back in onResult through AppManager.pendingData.
        if (startActivity(QWHAAdminLogicalDeviceChooserActivity.class)) {
            AppManager.pendingRequest = new SceneActionFilter();
            AppManager.pendingTag     = getString(R.string.TITLE_ADD_SCENE_ACTION_LOAD);

            QWHAAdminLogicalDeviceChooserActivity.canDelete = false;
        }
    }

    /**
     * Reads the 64-size icon for the scene's current iconId. onIconReceived calls this again, so
     * an icon that arrives later replaces the one set now.
     */
    private void refreshIcon() {
        final Bitmap b = AppManager.getOrFetchIcon(IconSize.QWHAIcon64, scene.iconId);

        binding.iconScene.setImageBitmap(b);
    }

    /**
     * The rename screen's static inputs are set only after startActivity reports success. Its
     * callback writes the chosen name and icon back into this screen.
     */
    private void openRenameDialog() {
        if (startActivity(QWHAAdminDeviceRenameActivity.class)) {
            QWHAAdminDeviceRenameActivity.deviceName = scene.name;
            QWHAAdminDeviceRenameActivity.iconBitmap = null;
            QWHAAdminDeviceRenameActivity.hasIcon    = true;
            QWHAAdminDeviceRenameActivity.iconPath   = scene.iconId;
            QWHAAdminDeviceRenameActivity.renameCallback = new QWHAAdminDeviceRenameActivity.RenameCallback() {
                @Override
                public void onRename(final String newName, final String iconPath) {
                    // The new name goes into the text field only. scene.name is set from that
                    // field when the user confirms.
                    binding.sceneName.setText(newName);

                    scene.iconId = iconPath;
                    refreshIcon();
                }
            };
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_scene;
    }

    @Override
    protected void setupContent() {
        binding.addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                startAddAction();
            }
        });

        binding.btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The name is trimmed, so a name of only spaces is rejected as empty.
                final String sceneName = binding.sceneName.getText().toString().trim();

                if (sceneName.length() == 0) {
                    toastLong(R.string.ERR_EMPTY_NAME);
                    return;
                }
                scene.name = sceneName;

                // This is the only path that hands the edited scene back; the toolbar up button
                // calls plain finish().
                finish(scene);
            }
        });

        binding.iconScene.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                openRenameDialog();
            }
        });

        binding.sceneName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                openRenameDialog();
            }
        });
    }

    @Override
    protected void setupListeners() {
        scene = ((Scene) AppManager.pendingData).clone();

        // The adapter is created after scene is assigned, because getItemCount and
        // onBindViewHolder read scene.actions.
        adapter = new SceneActionAdapter();
        binding.lvActionList.setAdapter(adapter);
        binding.sceneName.setText(scene.name);

        refreshIcon();
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        binding.lvActionList.setLayoutManager(new LinearLayoutManager(this));
        binding.lvActionList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The toolbar becomes the support action bar, so the up button arrives in
        // onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.activity_admin_scene_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.miNew:
            startAddAction();
            return true;

        case R.id.miHelp:
            showHelp("smartphone_app/scene/01_edit_scene/");
            return true;

        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(final BaseHubActivity dlg, final boolean success) {
        if (success) {
            if (AppManager.pendingData instanceof BaseDevice) {
                final BaseDevice device = (BaseDevice) AppManager.pendingData;
                final SceneAction action = SceneAction.createDefault(device);

                if (action != null) {
                    scene.actions.add(action);
                    adapter.notifyDataSetChanged();

                    openActionEditor(action);
                }
            }
        }
    }

    @Override
    public void onIconReceived(final IconSize type, final String path, final byte[] payload) {
        // Any icon arrival refreshes both the action rows and the header icon, whatever the icon's
        // type or path.
        adapter.notifyDataSetChanged();     // update icons
        refreshIcon();
    }
}
