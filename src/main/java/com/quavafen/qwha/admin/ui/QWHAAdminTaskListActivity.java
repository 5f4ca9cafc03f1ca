/*
 * Shows every task known to HubState, sorted by name without regard to case, and acts on them.
 * Tapping a row stores its id and index in shared fields, and the bottom dialog's edit, delete and
 * upgrade actions read those fields. New tasks start in the app picker. onResult then builds an
 * unsaved DeviceInstance with id -1 and passes it to the editor through AppManager.pendingData.
 * Each row's status area starts or stops its task through a Message10711. Most hub event callbacks
 * reload the array from HubState and redraw the list; the rest do nothing.
 */
package com.quavafen.qwha.admin.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.binding.ListBinding;

import app.data.DeviceBinding;
import app.data.DeviceInstance;
import app.data.FunctionSpec;
import app.data.ItemCollection;
import app.data.ParamBinder;

import app.protocol.BaseModuleMessage;
import app.protocol.BuildRecord;
import app.protocol.DeviceDescriptor;
import app.protocol.DeviceDescriptor2;
import app.protocol.FileInfo;
import app.protocol.FirmwareImage2;
import app.protocol.HeaderRecordPair;
import app.protocol.IdentifiedRecordMessage;
import app.protocol.KeyedSignatureMessage;
import app.protocol.TaskType;
import app.protocol.Message10711;
import app.protocol.ModeRequest;
import app.protocol.ModuleUploadMessage;
import app.protocol.ProcedureDefinition;
import app.protocol.ProfileChange;
import app.protocol.RecordHeader;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedDescriptorMessage;
import app.protocol.StateChange;
import app.protocol.StatState;

import app.device.lookup.DeviceListener;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.InputListener;
import app.device.lookup.ReaderCallback;
import app.device.lookup.ResultListener;

import app.devicecmd.ForwardReplyStep;
import app.devicecmd.UpgradeStep;

import app.dialog.ErrorListDialog;

/**
 * Task list activity
 */
public class QWHAAdminTaskListActivity extends BaseHubActivity implements ResultListener,
        DeviceListener, InputListener {

    /**
     * Replaced as a whole by each sortTasks call. The adapter and the click handlers index into it
     * directly, so list positions are array indices.
     */
    DeviceInstance[] tasks = null;

    /** Adapter for the task list. */
    TaskAdapter adapter;

    ListBinding binding;
    /**
     * Set on each row tap. deleteTask uses taskId, and the menu, editor and upgrade actions use
     * selectedIndex.
     */
    private int taskId;
    private int selectedIndex;

    /**
     * Binds views
     */
    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        // The toolbar is the view bound under the name emptyView.
        Toolbar toolbarFinal = (Toolbar) binding.emptyView;
        toolbarFinal.setTitle(R.string.TXT_TASKS);
        setSupportActionBar(toolbarFinal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Gets layout resource id specific to this activity
     *
     * @return activity layout resource id
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_task_list;
    }

    /**
     * Opens the task menu when a list item is clicked
     */
    @Override
    protected void setupContent() {
        //list item click event
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are stored before the menu opens, because its buttons act on them
                // later.
                taskId = tasks[position].config.id;
                selectedIndex = position;
                showTaskMenu();
            }
        });
    }

    /**
     * Loads the tasks and attaches the list adapter.
     */
    @Override
    protected void setupListeners() {
        // Loading comes before the adapter is attached, so getCount never sees a null array.
        sortTasks();
        adapter = new TaskAdapter();
        binding.listView.setAdapter(adapter);
        // A cache color hint of 0 is transparent.
        binding.listView.setCacheColorHint(0);
    }

    /**
     * Creates option menu
     *
     * @param menu menu
     * @return success
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        return true;
    }

    /**
     * Menu item selection
     *
     * @param item selected item
     * @return menu item selection result
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miNew:
                openAppPicker();
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/libre_app/01_manage_tasks/");
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Opens the app list to pick the app of a new task
     */
    private void openAppPicker() {
        // The picker's static title and pick mode are only set when startActivity reports true.
        if (startActivity(QWHAAdminAppListActivity.class)) {
            QWHAAdminAppListActivity.pickTitle = getString(R.string.acticity_admin_task_add_title);
            QWHAAdminAppListActivity.pickMode = true;
        }
    }

    /**
     * Shows task edit page
     */
    private void openEditor() {
        if (startActivity(QWHAAdminTaskEditorActivity.class)) {
            // The editor reads the chosen task from pendingData; the confirm step later casts the
            // same object to DeviceInstance.
            AppManager.pendingData = tasks[selectedIndex];
        }
    }

    /**
     * Loads the tasks and sorts them alphabetically
     */
    private void sortTasks() {
        tasks = HubState.getAllDeviceStates();

        // Case-insensitive order, e.g. "alpha", "Beta", "gamma" rather than "Beta", "alpha",
        // "gamma".
        Arrays.sort(tasks, new Comparator<DeviceInstance>() {
            @Override
            public int compare(DeviceInstance lhs, DeviceInstance rhs) {
                return lhs.config.name.compareToIgnoreCase(rhs.config.name);
            }
        });
    }

    /**
     * Reloads and sorts the tasks and refreshes the list on UI
     */
    private void refreshList() {
        sortTasks();
        // The array is reloaded first, so the adapter redraws from the new data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Processes the activity result
     *
     * @param localData the activity that returned the result
     * @param success   success
     */
    @Override
    public void onResult(BaseHubActivity localData, boolean success) {

        if (!success)
            return;

        Object result = AppManager.pendingData;
        // Only an app picked in the picker is handled; other successful results are ignored.
        if (result instanceof QWHAAdminAppListActivity.AppEntry) {
            QWHAAdminAppListActivity.AppEntry taskEntry = (QWHAAdminAppListActivity.AppEntry) result;
            if (startActivity(QWHAAdminTaskEditorActivity.class)) {
                ItemCollection realEntry = taskEntry.app;

                // Id -1 marks the task as unsaved, and the confirm step then requests task ports
                // and stores an ACL for it. The task starts as TaskStartup in StatProduction with
                // empty name, description and parameters. The picked item's name is the function.
                ProcedureDefinition procedureCfg = new ProcedureDefinition(-1, TaskType.TaskStartup,
                        StatState.StatProduction, realEntry.definition.host, realEntry.environment, "",
                        taskEntry.item.getName(), new byte[0], "");

                FunctionSpec act = taskEntry.app.engine.getFunction(taskEntry.item.getName());

                // The arguments come from the picked item, and the new instance becomes the
                // editor's pendingData.
                AppManager.pendingData = new DeviceInstance(taskEntry.app.engine, procedureCfg,
                        act, taskEntry.item, act.createArguments(taskEntry.item));
            }
        }
    }

    /**
     * Shows task context menu
     */
    private void showTaskMenu() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                .activity_admintasklist_remove_dialog, null);
        layout.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openEditor();
            }
        });

        layout.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteTask();
            }
        });

        View btnUpgrade = layout.findViewById(R.id.btnUpgrade);
        // The upgrade button only appears when needsUpgrade finds a different active version.
        if (needsUpgrade(tasks[selectedIndex].config)) {
            btnUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    confirmUpgrade();
                }
            });
        } else {
            btnUpgrade.setVisibility(View.GONE);
        }

        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom at full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0;
        params.y = -20;
        params.width = getResources().getDisplayMetrics().widthPixels;
        // Measure specs of 0 are UNSPECIFIED, so the layout reports its natural height, which
        // becomes the window height.
        layout.measure(0, 0);
        params.height = layout.getMeasuredHeight();
        params.alpha = 9f;
        dialogWindow.setAttributes(params);
        dialog.show();
    }

    /**
     * Deletes the selected task
     */
    private void deleteTask() {
        // On success the deleted id is broadcast; on failure an error dialog is shown. No list
        // change is made here.
        ModeRequest msg = new ModeRequest(taskId);
        AppManager.addPendingTask(new ForwardReplyStep(msg, new ReaderCallback.ProgressListener() {
            @Override
            public void onProgress(int errorCode) {
                if (errorCode == 0) {
                    EventBroadcaster.broadcastIndex(taskId);
                } else {
                    dialogError(errorCode);
                }

            }
        }));
    }

    /**
     * Whether the task's app has a newer version than the one the task uses
     */
    private static boolean needsUpgrade(ProcedureDefinition config) {
        // The group is looked up by ident.timestamp. A missing group or a missing active record
        // means no upgrade.
        ParamBinder grp = HubState.getNetworkGroup(config.ident.timestamp);
        if (grp == null) {
            return false;
        }
        ItemCollection curAction = grp.findActiveStatus();
        if (curAction == null) {
            return false;
        }
        // Any mismatch counts, not only a higher number. A task on sequence 3 is flagged whether
        // the active sequence is 5 or 2.
        return (curAction.environment.sequence != config.ident.sequence);
    }

    private void confirmUpgrade() {
        // The task is held in a final local, so the confirm callback acts on it whatever
        // selectedIndex is by then.
        final DeviceInstance realEntry = tasks[selectedIndex];
        DialogUtils.showConfirmDialog(this, R.string.CONFIRM_UPGRADE_TASK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The lookup is repeated at confirm time. If the group or active record is gone by
                // then, nothing happens.
                ParamBinder grp = HubState.getNetworkGroup(realEntry.config.ident.timestamp);
                if (grp == null) {
                    return;
                }
                ItemCollection curAction = grp.findActiveStatus();
                if (curAction == null) {
                    return;
                }
                // The task is bound to the app's current active environment, the upgrade target.
                AppManager.addPendingTask(new UpgradeStep(new DeviceBinding(realEntry, curAction.environment), new UpgradeStep.UpgradeCallback() {
                    @Override
                    public void onResult(ArrayList<ErrorListDialog.ErrorEntry> errors) {
                        // With no errors nothing is shown. One error gives a long toast, and two
                        // or more open a list dialog.
                        if (errors.size() > 0) {
                            if (errors.size() == 1) {
                                QWHAAdminTaskListActivity.this.toastLong(errors.get(0).message);
                            } else {
                                ErrorListDialog.createErrorDialog(QWHAAdminTaskListActivity.this, errors).show();
                            }
                        }
                    }
                }));
            }
        });
    }

    /**
     * Adapter for the task list
     */
    public class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.length;
        }

        @Override
        public Object getItem(int position) {
            return tasks[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so they change whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            final DeviceInstance taskHolder = tasks[position];
            // Rows are recycled. The ViewHolder stored in the tag saves repeating findViewById for
            // each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(QWHAAdminTaskListActivity.this).inflate(R.layout.activity_admintasklist_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.iconDevice);
                holder.name = (TextView) convertView.findViewById(R.id.txtDeviceName);
                holder.status = (ImageView) convertView.findViewById(R.id.imgStatus);
                holder.enableLayout = (RelativeLayout) convertView.findViewById(R.id.layoutEnable);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The upgrade check runs again on every bind, so the icon follows the current hub
            // state.
            if (needsUpgrade(taskHolder.config)) {
                holder.icon.setImageResource(R.drawable.icon_status_upgrade);
            } else {
                holder.icon.setImageResource(R.drawable.icon_setting_task_black);
            }

            String deviceName = taskHolder.config.name;
            holder.name.setText(deviceName);
            // Any scope other than production, stopped or error, such as StatDisabled, shows the
            // restart_off icon.
            switch (taskHolder.config.scope) {
                case StatProduction:
                    holder.status.setImageResource(R.drawable.check_circle_outline);
                    break;
                case StatStopped:
                    holder.status.setImageResource(R.drawable.stop_circle_outline);
                    break;
                case StatError:
                    holder.status.setImageResource(R.drawable.alert_circle_outline);
                    break;
                default:
                    holder.status.setImageResource(R.drawable.restart_off);
                    break;
            }

            // The listener is set again on each bind, so a recycled view toggles the task now in
            // its row.
            holder.enableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleTask(taskHolder);
                }
            });

            return convertView;
        }

        private void toggleTask(DeviceInstance taskHolder) {
            ProcedureDefinition config = taskHolder.config;
            // The group is found by owner.version and the app record by ident.sequence. If either
            // is missing, or the record has no engine, the tap does nothing.
            ParamBinder grp = HubState.getNetworkGroup(config.owner.version);
            if (grp == null) {
                return;
            }
            ItemCollection grpRec = HubState.getEndpointState(config.ident.sequence);
            if (grpRec == null || grpRec.engine == null) {
                return;
            }
            int[] toStop, toStart;
            HeaderRecordPair[] toActivate = new HeaderRecordPair[0];
            // a task that is neither running nor stopped gets started, any other gets stopped
            if (config.scope != StatState.StatProduction &&
                    config.scope != StatState.StatStopped) {
                toStart = new int[1];
                toStop = new int[0];
                toStart[0] = config.id;
                RecordHeader environment = grpRec.environment;
                // Starting a task whose app environment is not in production also sends that
                // environment to be activated.
                if (environment.status != StatState.StatProduction) {
                    toActivate = new HeaderRecordPair[]{new HeaderRecordPair(grpRec.definition.host, environment)};
                }
            } else {
                toStart = new int[0];
                // A running task, or one already stopped, has its id sent to be stopped.
                toStop = new int[]{config.id};
            }

            // The start and stop ids are sent with the version to activate, if any; the second
            // header array is empty.
            Message10711 message = new Message10711(toActivate, new HeaderRecordPair[0], toStart, toStop);
            AppManager.addPendingTask(new ForwardReplyStep(message, new ReaderCallback.ProgressListener() {
                @Override
                public void onProgress(int errorCode) {
                    if (errorCode == 0) {
                        // On success the sent message is broadcast, and this class's
                        // onStatusUpdate refreshes the list when it receives it.
                        EventBroadcaster.broadcastStatusUpdate(message);
                    } else {
                        dialogError(errorCode);
                    }
                }
            }));
        }

        /**
         * Caches the four views a row binds, found once when the row is inflated.
         */
        class ViewHolder {
            ImageView icon;
            TextView name;
            ImageView status;
            RelativeLayout enableLayout;
        }
    }

    @Override
    public void onDeviceIdle() {
        // This and the other callbacks with a body reload and re-sort the tasks, then redraw the
        // list.
        refreshList();
    }

    @Override
    public void onGroupCreated(BaseModuleMessage mi) {

    }

    @Override
    public void onStatusUpdate(Message10711 message) {
        refreshList();
    }

    @Override
    public void onDeviceReset() {
        refreshList();
    }

    @Override
    public void onEndpointConfigUpdated(IdentifiedRecordMessage message) {
        refreshList();
    }

    @Override
    public void onDeviceStatus(ProfileChange sf) {
        refreshList();
    }

    @Override
    public void onEndpointRemoved(BuildRecord brm) {

    }

    @Override
    public void onDevelopmentEndpointAdded(ModuleUploadMessage mui) {

    }

    @Override
    public void onGroupAdded(FirmwareImage2 fii) {
        refreshList();
    }

    @Override
    public void onEndpointUpdated(SignedDescriptorMessage sdm) {

    }

    @Override
    public void onDeviceRemoved(int r) {
        refreshList();
    }

    @Override
    public void onAttributeUpdate(SignedCommandMessage scm) {

    }

    @Override
    public void onDeviceStateChanged(ProcedureDefinition taskInfo) {
        refreshList();
    }

    @Override
    public void onEndpointStateChanged(StateChange sf) {
        refreshList();
    }

    @Override
    public void onGroupUpdated(DeviceDescriptor2 dd) {
        refreshList();
    }

    @Override
    public void onEndpointRegistered(SignedDescriptor2 sd2) {
    }

    @Override
    public void onEndpointEvent(DeviceDescriptor devices) {
        refreshList();
    }

    @Override
    public void onNetworkRemoved(FileInfo file) {

    }

    @Override
    public void onAttributeReport(KeyedSignatureMessage da) {

    }


}
