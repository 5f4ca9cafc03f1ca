/*
 * Sends the given ClientNameRequest and waits for one of two replies. A 16067 reply reaches the
 * listener as status 0 with the SingleRecord. A 1010 reply reaches it as the reply's value with a
 * null object. The task is removed before the listener runs, whichever reply comes.
 */
package app.devicecmd;

import app.device.lookup.ReaderCallback;
import app.protocol.ClientNameRequest;
import app.protocol.IdResponse;
import app.protocol.SingleRecord;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

public final class ObjectRequestStep implements ReaderCallback {
    public interface ObjectListener {
        void onResult(int status, SingleRecord object);
    }

    ClientNameRequest request;
    ObjectListener listener;

    public ObjectRequestStep(ClientNameRequest request, ObjectListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(this.request);
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        // On a 1010 reply the listener gets the raw value and no object, so it must check for a
        // null object.
        if (message.getTypeId() == 1010) {
            AppManager.removePendingTask(this, true);
            IdResponse errMessage = (IdResponse) message;
            listener.onResult(errMessage.value, null);
            return true;
        }
        else if (message.getTypeId() == 16067) {
            AppManager.removePendingTask(this, true);
            SingleRecord objectMessage = (SingleRecord)message;
            listener.onResult(0, objectMessage);
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
