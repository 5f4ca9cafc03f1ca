/*
 * Sends the given Value request and waits for one of two replies. A 16069 reply reaches the
 * listener as status 0 with the ClientSettingsReply. A 1010 reply reaches it as its value with a
 * null object. The task is removed before the listener runs, so the listener can queue further
 * steps without this one still pending.
 */
package app.devicecmd;

import app.device.lookup.ReaderCallback;
import app.protocol.IdResponse;
import app.protocol.ClientSettingsReply;
import app.protocol.Value;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

public final class RecordRequestStep implements ReaderCallback {
    public interface RecordListener {
        void onResult(int status, ClientSettingsReply object);
    }

    Value request;
    RecordListener listener;

    public RecordRequestStep(Value request, RecordListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(this.request);
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        // A 1010 reply delivers only its value, so the listener must check for a null object.
        if (message.getTypeId() == 1010) {
            AppManager.removePendingTask(this, true);
            IdResponse errMessage = (IdResponse) message;
            listener.onResult(errMessage.value, null);
            return true;
        }
        else if (message.getTypeId() == 16069) {
            AppManager.removePendingTask(this, true);
            ClientSettingsReply arcMessage = (ClientSettingsReply)message;
            listener.onResult(0, arcMessage);
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
