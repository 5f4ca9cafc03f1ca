/*
 * Sends CountMessage for the given address and waits for one of two replies. A 16061 reply is
 * passed to the listener with status 0. A 1010 reply is passed as its value with a null list. In
 * both cases the task is removed first, so the listener must accept a null list when the status
 * comes from a 1010 reply.
 */
package app.devicecmd;

import app.device.lookup.ReaderCallback;
import app.protocol.ClientListMessage;
import app.protocol.CountMessage;
import app.protocol.IdResponse;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

public final class IndexedRequestStep implements ReaderCallback {
    public interface IndexListener {
        void onResult(int status, ClientListMessage list);
    }

    int address;
    IndexListener listener;

    public IndexedRequestStep(int address, IndexListener listener) {
        this.address = address;
        this.listener = listener;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new CountMessage(this.address));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        if (message.getTypeId() == 1010) {
            AppManager.removePendingTask(this, true);
            IdResponse errMessage = (IdResponse) message;
            listener.onResult(errMessage.value, null);
            return true;
        }
        else if (message.getTypeId() == 16061) {
            AppManager.removePendingTask(this, true);
            ClientListMessage listMessage = (ClientListMessage)message;
            listener.onResult(0, listMessage);
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
