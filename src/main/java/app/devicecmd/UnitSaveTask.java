/*
 * ReaderCallback that sends one NamedChannel as a Payload when started. onCheck then waits for an
 * IntValueMessage2 or a 1010 reply; either one removes the task from AppManager's pending tasks
 * and reports a result once.
 */
package app.devicecmd;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;

import app.device.lookup.ReaderCallback;
import app.protocol.IntValueMessage2;
import app.protocol.NamedChannel;
import app.protocol.Payload;
import codec.HubMessage;

/**
 * Saves one HVAC unit: sends it as Payload (16050) and reports the channel id the hub answers
 * with (16051), or -1 when the hub answers with an error (1010).
 */
public final class UnitSaveTask implements ReaderCallback {

    public interface UnitSaveCallback {
        void onResult(int id);
    }

    private final NamedChannel unit;
    private final UnitSaveCallback callback;

    public UnitSaveTask(NamedChannel unit, UnitSaveCallback callback) {
        this.unit = unit;
        this.callback = callback;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new Payload(unit));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        int type = message.getTypeId();
        // Any other message returns false, which leaves the task waiting.
        if (type != IntValueMessage2.ID && type != 1010) {
            return false;
        }
        AppManager.removePendingTask(this, true);
        // The callback runs after the removal; a 1010 reply always gives -1, whatever it contains.
        callback.onResult(type == IntValueMessage2.ID ? ((IntValueMessage2) message).value : -1);
        return true;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
