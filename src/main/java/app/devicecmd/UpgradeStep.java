/*
 * ReaderCallback that re-validates a copy of a task under the version in binding.settings and
 * saves it. onStart clones the instance, swaps in the new ident, reloads it and re-encodes its
 * parameters. Any failure ends the step at once with an error list; otherwise the config is sent.
 * onCheck waits for the save reply, and finish removes the pending task before calling back once.
 */
package app.devicecmd;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.R;

import java.util.ArrayList;

import app.data.DeviceBinding;
import app.data.DeviceInstance;
import app.data.ValidationException;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.ReaderCallback;
import app.dialog.ErrorListDialog;
import app.protocol.DeviceList;
import app.protocol.FlagWithDevice;
import app.protocol.IdResponse;
import app.protocol.NamedItem;
import app.protocol.RangeEntry;
import codec.HubMessage;

/**
 * Moves a task to another version of its app: its parameters are read again under that version
 * and, when they all still validate, the task is saved as a task edit is (DeviceList 10703 →
 * FlagWithDevice 10720, or 1010 on error). The callback gets the errors, empty on success.
 */
public final class UpgradeStep implements ReaderCallback {

    public interface UpgradeCallback {
        void onResult(ArrayList<ErrorListDialog.ErrorEntry> errors);
    }

    private final DeviceBinding binding;
    private final UpgradeCallback callback;

    public UpgradeStep(DeviceBinding binding, UpgradeCallback callback) {
        this.binding = binding;
        this.callback = callback;
    }

    /**
     * Every outcome passes through here, so the task is removed from AppManager before the
     * callback runs.
     */
    private void finish(ArrayList<ErrorListDialog.ErrorEntry> errors) {
        AppManager.removePendingTask(this, true);
        callback.onResult(errors);
    }

    @Override
    public void onStart(HubConnection connection) {
        ArrayList<ErrorListDialog.ErrorEntry> errors = new ArrayList<>();
        // All changes are made to the object returned by clone(); binding.instance is used later
        // only for its name in a 1010 error.
        DeviceInstance upgraded = binding.instance.clone();
        upgraded.config.ident = binding.settings;
        upgraded.reload();
        try {
            // A null params after reload becomes an error whose message is the config's function,
            // reported under the task's name by the generic catch.
            if (upgraded.params == null)
                throw new IllegalStateException(upgraded.config.function);
            upgraded.refreshParams();
            // The encoded bytes are discarded; the call matters only for any exception it throws.
            upgraded.toBytes();
        } catch (ValidationException e) {
            // A validation failure is reported under the failing node's name and other failures
            // under the task name; String.valueOf turns a null message into the text null.
            errors.add(new ErrorListDialog.ErrorEntry(e.node.getName(), e.getMessage()));
        } catch (Exception e) {
            errors.add(new ErrorListDialog.ErrorEntry(upgraded.config.name, String.valueOf(e.getMessage())));
        }
        if (!errors.isEmpty()) {
            finish(errors);
            return;
        }
        // Ranges and name lists are sent empty, so only the config carries the change.
        connection.send(new DeviceList(upgraded.config, new RangeEntry[0], new NamedItem[0], new NamedItem[0]));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        ArrayList<ErrorListDialog.ErrorEntry> errors = new ArrayList<>();
        // A 10720 reply is success: the new device state is broadcast and the error list stays
        // empty.
        if (message.getTypeId() == 10720) {
            EventBroadcaster.broadcastDeviceState(((FlagWithDevice) message).deviceInfo);
        } else if (message.getTypeId() == 1010) {
            int code = ((IdResponse) message).value;
            // A code of 0 is also success; a non-zero code becomes one entry made of the error
            // label, a space and the number.
            if (code != 0)
                errors.add(new ErrorListDialog.ErrorEntry(binding.instance.config.name,
                        AppManager.getStringById(R.string.LogLevel_Error) + " " + code));
        } else {
            // Unrelated messages return false and keep the task waiting.
            return false;
        }
        finish(errors);
        return true;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
