/*
 * Sends SequenceMessage with the stored argument and reports a single code to the callback. A 1035
 * reply is mapped from its status field. A 1010 reply is passed through as its value. The task is
 * removed before the callback runs, and any other message is left unhandled.
 */
package app.devicecmd;

import app.device.lookup.ReaderCallback;
import app.device.lookup.ReaderCallback.ProgressListener;
import app.protocol.IdResponse;
import app.protocol.SequenceMessage;
import app.protocol.StatusMessage;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

public final class ResultCodeStep implements ReaderCallback {
    private int argument;
    private ProgressListener callback;

    public ResultCodeStep(int argument, ProgressListener callback) {
        this.argument = argument;
        this.callback = callback;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new SequenceMessage(this.argument));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        int msgId = message.getTypeId();

        if (msgId == 1035) {
            AppManager.removePendingTask(this, true);
            StatusMessage command = (StatusMessage) message;
            // A status of 0 is reported as 6 and any other status as 0. For example, status 0
            // gives onProgress(6), and status 3 gives onProgress(0).
            callback.onProgress((command.status == 0) ? 6 : 0);
            return true;
        }
        else if (msgId == 1010) {
            AppManager.removePendingTask(this, true);
            IdResponse errMessage = (IdResponse) message;
            // The 1010 value is forwarded unchanged.
            callback.onProgress(errMessage.value);
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
