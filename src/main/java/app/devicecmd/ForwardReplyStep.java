/*
 * Sends one given message and waits for a 1010 reply. The task is then removed and the reply's
 * value goes to the callback. The callback may be null, in which case the value is dropped;
 * NetworkSetupStep uses it this way.
 */
package app.devicecmd;

import app.device.lookup.ReaderCallback;
import app.device.lookup.ReaderCallback.ProgressListener;
import app.protocol.IdResponse;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

public final class ForwardReplyStep implements ReaderCallback {
    private HubMessage reply;
    private ProgressListener callback;

    public ForwardReplyStep(HubMessage reply, ProgressListener callback) {
        this.reply = reply;
        this.callback = callback;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(this.reply);
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        if (message.getTypeId() == 1010) {
            AppManager.removePendingTask(this, true);
            IdResponse errMessage = (IdResponse) message;
            if (callback != null)
                callback.onProgress(errMessage.value);
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
