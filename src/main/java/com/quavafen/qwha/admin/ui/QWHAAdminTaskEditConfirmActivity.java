/*
 * Final step of the task wizard. It takes the task that the previous step left in
 * AppManager.pendingData, fills the form with its name, description and running state, and sends
 * the edited task to the hub on confirm. bindViews sets the binding and setupListeners loads
 * taskHolder, and saveTask and submitTask need both. saveTask checks the name, serializes the
 * parameters and then writes the form values into the shared config. submitTask blocks a second
 * production copy of a singleton function, then queues a DeviceList message, and on a good reply
 * it broadcasts the new state, records permissions for a new task and closes.
 */
package com.quavafen.qwha.admin.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.Collection;

import app.binding.EditFieldsBinding;

import app.data.DeviceInstance;
import app.data.FunctionSpec;
import app.data.ItemCollection;
import app.data.ValidationException;

import app.devicecmd.ResponseWaiter;

import app.device.ConfigDevice;
import app.device.ObjectIcons;

import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;

import codec.HubMessage;

import app.protocol.AclSetRequest;
import app.protocol.DeviceList;
import app.protocol.FlagWithDevice;
import app.protocol.NamedItem;
import app.protocol.ProcedureDefinition;
import app.protocol.RangeEntry;
import app.protocol.SecObjectType;
import app.protocol.StatState;

/**
 * Last step of the task wizard: name, description and enable state of the task
 */
public class QWHAAdminTaskEditConfirmActivity extends BaseHubActivity {

    /**
     * Stays null until bindViews runs, and every other method dereferences it.
     */
    private EditFieldsBinding binding = null;
    /**
     * The task being edited. Its config is changed in place by saveTask and then read by
     * submitTask and its reply callback.
     */
    private DeviceInstance taskHolder;

    /**
     * Fills the form from the task being edited.
     */
    @Override
    protected void setupListeners() {

        // A null pendingData fails with a NullPointerException on the next line, and any other
        // type fails this cast.
        taskHolder = (DeviceInstance) AppManager.pendingData;
        binding.inputSecond.setText(taskHolder.config.name);

        // The scope is read before refreshParams, so the switch shows the value held at this
        // point.
        StatState scope = taskHolder.config.scope;
        try {
            taskHolder.refreshParams();
            // Only StatProduction opens the switch; every other scope shows as closed.
            if (scope == StatState.StatProduction) {
                binding.switchToggle.setOpened(true);
            } else  {
                binding.switchToggle.setOpened(false);
            }
        } catch (ValidationException e) {
            e.printStackTrace();
            // Parameters that fail validation leave the switch closed and disabled, so a save from
            // this state always stores StatDisabled.
            binding.switchToggle.setOpened(false);
            binding.switchToggle.setEnabled(false);
        }

        binding.inputFirst.setText(taskHolder.config.description);
    }

    /**
     * Binds views
     */
    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        // The toolbar is the view bound under the name divider.
        Toolbar toolbarFinal = (Toolbar) binding.divider;
        toolbarFinal.setTitle(R.string.T_TASK_WIZARD);
        setSupportActionBar(toolbarFinal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Gets layout resource id specific to this activity
     * @return activity layout resource id
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_task_content_step2;
    }

    /**
     * Saves the task when the confirm button is clicked
     */
    @Override
    protected void setupContent() {

        // Tapping the container does the same as the miConfirm menu item.
        binding.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });
    }

    /**
     * Creates option menu
     * @param menu menu
     * @return success
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_help, menu);
        return true;
    }

    /**
     * Menu item selection
     * @param item selected item
     * @return menu item selection result
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Going up closes the step without saving any edits.
            finish();
            return true;
        } else if (id == R.id.miConfirm) {
            saveTask();
            return true;
        }else if(id == R.id.miHelp) {
            showHelp("smartphone_app/libre_app/01_manage_tasks/");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves edited task to hub
     */
    private void saveTask() {
        String newName = binding.inputSecond.getText().toString();
        if (newName == null) {
            newName = "";
        }

        // Trimming first means a name of only spaces, e.g. "   ", becomes empty and is rejected
        // below.
        newName = newName.trim();
        String errorMessage;

        if (newName.length() == 0) {
            errorMessage = getResources().getString(R.string.TASK_NAME_NULL);
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Serializing comes before any config field is written, so a failure leaves name,
            // description and scope as they were and shows the exception text.
            taskHolder.config.parameters = taskHolder.toBytes();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        taskHolder.config.name = newName;
        taskHolder.config.description = binding.inputFirst.getText().toString().trim();
        // An open switch gives StatProduction and a closed one gives StatDisabled. Any other
        // earlier scope, such as StatStopped, is replaced.
        if (binding.switchToggle.isOpened()) {
            taskHolder.config.scope = StatState.StatProduction;
        } else {
            taskHolder.config.scope = StatState.StatDisabled;
        }

        submitTask();
    }

    /**
     * Sends edited task to hub
     */
    public void submitTask() {

        // Same object as taskHolder.config. The reply callback captures it.
        ProcedureDefinition config = taskHolder.config;

        // The singleton check only runs when the task is being saved as running.
        if (config.scope == StatState.StatProduction) {
            ItemCollection appRecord = HubState.getEndpointState(config.ident.sequence);
            FunctionSpec functionSpec = appRecord.engine.getFunction(config.function);
            // a singleton function may run in only one production task per owner
            if (functionSpec.hasAttribute("FunctionSingleton")
                    || appRecord.engine.hasAttribute("FunctionSingleton")) {
                DeviceInstance[] allDeviceInstances = HubState.getAllDeviceStates();
                for (DeviceInstance instance : allDeviceInstances) {
                    // A conflict needs a different id, the same owner version, the same function
                    // name and a running state. Leaving out its own id lets an already running
                    // singleton task be saved again.
                    if (instance.config.id != config.id &&
                            instance.config.owner.version == config.owner.version &&
                            instance.config.function.equals(config.function) &&
                            instance.config.scope == StatState.StatProduction) {
                        // The first conflict stops the save and sends nothing.
                        Toast.makeText(this, this.getResources().getString(R.string.SINGLETON_INSTANCE_TXT), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        RangeEntry[] ports;

        // A negative id marks a task not yet created on the hub, such as the -1 set by the task
        // list. Only such a task is sent the task port set; an existing task is sent emptyOps.
        if (config.id >= 0) {
            ports = ObjectIcons.emptyOps;
        } else {
            ports = ObjectIcons.portsFor(SecObjectType.SEC_OBJ_TASK);
        }

        //make device name list to set
        ArrayList<NamedItem> names = new ArrayList<>();
        // names gets an entry for every virtual device. loadNames only gets load-side devices,
        // named through getNameOrDefault.
        ArrayList<NamedItem> loadNames = new ArrayList<>();
        Collection<ConfigDevice> vds = taskHolder.getVirtualDevices().values();

        for (ConfigDevice subInstance : vds) {
            String deviceName = HubState.getDisplayName(subInstance.getLogicalId());
            names.add(new NamedItem(subInstance.getLogicalId(), deviceName));

            if (subInstance.isLoad()) {
                //Load side
                String nameSetting = HubState.getNameOrDefault(subInstance.getLogicalId());
                loadNames.add(new NamedItem(subInstance.getLogicalId(), nameSetting));
            }
        }

        DeviceList msg = new DeviceList(config, ports, names.toArray(new NamedItem[names.size()]), loadNames.toArray(new NamedItem[loadNames.size()]));
        // ports is assigned in two branches, so it is not effectively final; this copy lets the
        // anonymous callback capture it.
        RangeEntry[] finalPorts = ports;

        AppManager.addPendingTask(new ResponseWaiter(msg, 10720, new ResponseWaiter.ResponseCallback() {
            @Override
            public void onResult(int errorCode, HubMessage message) {
                if (errorCode != 0) {
                    // On error the step stays open with the edits kept, so the user can try again.
                    toastError(errorCode);
                    return;
                }

                FlagWithDevice response = (FlagWithDevice) message;
                EventBroadcaster.broadcastDeviceState(response.deviceInfo);
                // For a new task, the ACL is stored under the id the hub returned, with the same
                // ports that were sent.
                if (config.id < 0) {
                    AclSetRequest newAclRec = new AclSetRequest(response.deviceInfo.id, SecObjectType.SEC_OBJ_TASK, finalPorts);
                    HubState.replacePermissionsFor(newAclRec);
                }
                QWHAAdminTaskEditConfirmActivity.this.finish(null);
            }
        }));
    }
}
