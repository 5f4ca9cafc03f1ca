/*
 * Shows all scenes from HubState, sorted by name ignoring case, and opens the scene editor for an
 * existing or new Scene through AppManager.pendingData. When the editor returns a Scene, onResult
 * queues a hub task. A scene with a negative logical id is created with a ResponseWaiter and takes
 * its new id from the reply. Other scenes are updated with a ForwardReplyStep. Success is
 * announced through EventBroadcaster, and failures show a toast. The state callbacks rebuild the
 * whole list from HubState and rebind it.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.IconListener;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.binding.SceneListBindingBase;
import app.device.ObjectIcons;
import app.device.Scene;
import app.devicecmd.ForwardReplyStep;
import app.devicecmd.ResponseWaiter;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.device.lookup.ResultListener;
import app.device.lookup.StateListener;
import codec.HubMessage;
import app.protocol.AccessControlMessage;
import app.protocol.CounterMessage2;
import app.protocol.Duration;
import app.protocol.Holder;
import app.protocol.IconSize;
import app.protocol.SecObjectType;

public final class QWHAAdminSceneListActivity extends BaseHubActivity implements ResultListener, StateListener, IconListener {
    SceneListBindingBase binding;
    SceneListAdapter adapter;

    /**
     * The activity's own sorted copy of HubState.getScenes(). reloadScenes rebuilds it in full,
     * and the adapter reads it by position.
     */
    ArrayList<Scene> scenes = new ArrayList<Scene>();

    class SceneListViewHolder extends RecyclerView.ViewHolder {
        TextView  nameText;
        ImageView deviceIcon;

        public SceneListViewHolder(final View itemView) {
            super(itemView);

            nameText   = (TextView) itemView.findViewById(R.id.txtName);
            deviceIcon = (ImageView) itemView.findViewById(R.id.iconDevice);
        }
    }

    class SceneListAdapter extends RecyclerView.Adapter<SceneListViewHolder> {
        @Override
        public void onBindViewHolder(final SceneListViewHolder holder, final int position) {
            final Scene scene = scenes.get(position);

            holder.nameText.setText(scene.name);
            // The icon may still be fetching; onIconReceived rebinds every row when it arrives.
            holder.deviceIcon.setImageBitmap(AppManager.getOrFetchIcon(IconSize.QWHAIcon64, scene.iconId));

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openScene(scene);
                }
            });
            holder.itemView.setOnLongClickListener(new SceneLongClickListener(this, scene));
        }

        class SceneLongClickListener implements OnLongClickListener {
            final SceneListAdapter adapter;
            final Scene scene;

            SceneLongClickListener(final SceneListAdapter adapter, final Scene scene) {
                this.adapter = adapter;
                this.scene = scene;
            }

            @Override
            public boolean onLongClick(final View v) {
                // The order Remove = 0, Edit = 1 must match the index cases in
                // SceneMenuClickListener.onClick, so change both together.
                final String[] items = {
                        getString(R.string.TOOLSTRIP_REMOVE),
                        getString(R.string.TOOLSTRIP_EDIT),
                };

                showPopupMenu(scene.name, items, new SceneMenuClickListener(this));

                return true;
            }

            class SceneMenuClickListener implements DialogInterface.OnClickListener {
                final SceneLongClickListener listener;

                SceneMenuClickListener(final SceneLongClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    switch (which) {
                    case 0:
                        // Only a hub task is queued here. The list itself changes when a state
                        // callback reloads it.
                        deleteScene(listener.scene.getLogicalId());
                        break;
                    case 1:
                        openScene(listener.scene);
                        break;
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }

        @Override
        public SceneListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(QWHAAdminSceneListActivity.this);

            final View v = inflater.inflate(R.layout.activity_admin_scene_list_item, parent, false);

            return new SceneListViewHolder(v);
        }
    }

    /**
     * pendingData is set only if the editor started. The editor works on a clone, so this list
     * entry stays unchanged until a result is saved and the list reloaded.
     */
    final void openScene(final Scene scene) {
        if (startActivity(QWHAAdminSceneActivity.class)) {
            AppManager.pendingData = scene;
        }
    }

    /**
     * onResult takes the create branch for this scene only if its logical id is negative.
     */
    private void startNewScene() {
        if (startActivity(QWHAAdminSceneActivity.class)) {
            AppManager.pendingData = new Scene();
        }
    }

    /**
     * Clears and refills from HubState, then sorts by name ignoring case. For example, "beta",
     * "Alpha", "gamma" becomes Alpha, beta, gamma. Callers must notify the adapter themselves.
     */
    private void reloadScenes() {
        scenes.clear();
        scenes.addAll(HubState.getScenes());

        Collections.sort(scenes, new Comparator<Scene>() {
            @Override
            public int compare(final Scene scene, final Scene scene2) {
                return scene.name.compareToIgnoreCase(scene2.name);
            }
        });
    }

    /**
     * On code 0 the deleted id is broadcast as a state code. Any other code is shown with
     * toastError.
     */
    final void deleteScene(final int id) {
        AppManager.addPendingTask(new ForwardReplyStep(new Duration(id), new ReaderCallback.ProgressListener() {
            @Override
            public void onProgress(final int code) {
                if (code == 0) {
                    EventBroadcaster.broadcastStateCode(id);

                } else {
                    toastError(code);
                }
            }
        }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_scene_list;
    }

    @Override
    protected void setupContent() {
        binding.addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                startNewScene();
            }
        });
    }

    @Override
    protected void setupListeners() {
        // The scenes are loaded before the adapter is attached, so the first layout already shows
        // the sorted list.
        reloadScenes();

        adapter = new SceneListAdapter();
        binding.sceneList.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        binding.sceneList.setLayoutManager(new LinearLayoutManager(this));
        binding.sceneList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.activity_admin_scene_list_title);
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
            startNewScene();
            return true;

        case R.id.miHelp:
            showHelp("smartphone_app/scene/");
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
            if (AppManager.pendingData instanceof Scene) {
                final Scene scene = (Scene) AppManager.pendingData;

                // a negative id means the scene has not been created on the hub yet
                if (scene.getLogicalId() < 0) {
                    // A new scene is sent as an AccessControlMessage built from its data and the
                    // ports for SEC_OBJ_DEVICE_LOGICAL.
                    AppManager.addPendingTask(new ResponseWaiter(new AccessControlMessage(scene.toData(), ObjectIcons.portsFor(SecObjectType.SEC_OBJ_DEVICE_LOGICAL)),
                            10504, new ResponseWaiter.ResponseCallback() {
                                @Override
                                public void onResult(final int status, final HubMessage message) {
                                    if (status == 0) {
                                        // On status 0 the reply is read as a CounterMessage2. Its
                                        // counter becomes the scene's logical id, so a later save
                                        // of the same object takes the update branch.
                                        final CounterMessage2 m = (CounterMessage2) message;

                                        scene.setLogicalId(m.counter);
                                        EventBroadcaster.broadcastSceneAdded(scene);
                                    } else {
                                        toastError(status);
                                    }
                                }
                            }));
                } else {
                    // An existing scene is sent as a ForwardReplyStep carrying a Holder of its
                    // data. Code 0 broadcasts the update, and any other code is shown as an error.
                    AppManager.addPendingTask(new ForwardReplyStep(new Holder(scene.toData()), new ReaderCallback.ProgressListener() {
                        @Override
                        public void onProgress(final int code) {
                            if (code == 0) {
                                EventBroadcaster.broadcastSceneUpdated(scene);
                            } else {
                                toastError(code);
                            }
                        }
                    }));
                }
            }
        }
    }

    @Override
    public void onStateCode(final int id) {
        reloadScenes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStateEntered(final Scene scene) {
        reloadScenes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStateLeft(final Scene scene) {
        reloadScenes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onIconReceived(final IconSize type, final String path, final byte[] payload) {
        adapter.notifyDataSetChanged();     // update icons
    }
}
