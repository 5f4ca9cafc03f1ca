/*
 * Asks the hub for a list of named items by sending ResetMessage. When a 10027 reply arrives, the
 * task is removed and its items are handed to the listener. onCheck returns false for every
 * message, including the 10027 reply it handles.
 */
package app.devicecmd;

import app.device.lookup.ReaderCallback;
import app.protocol.ListMessage;
import app.protocol.NamedItem;
import app.protocol.ResetMessage;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

public class DataCallbackStep implements ReaderCallback {
    public interface DataListener {
        void onData(NamedItem[] callbacks);
    }

    DataListener listener;

    public DataCallbackStep(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new ResetMessage());
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        if (message.getTypeId() == 10027) {
            AppManager.removePendingTask(this, true);
            ListMessage callbackMessage = (ListMessage) message;
            listener.onData(callbackMessage.items);
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
