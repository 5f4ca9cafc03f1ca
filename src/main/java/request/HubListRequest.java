package request;

import app.device.lookup.ReaderCallback;
import app.icon.IconItem;
import app.protocol.IconSize;
import app.protocol.NameListMessage;
import codec.HubMessage;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;

import java.util.ArrayList;

/**
 * Fetches the hub's icon list: a NameListMessage naming no icon asks for all names, and the hub
 * answers with a NameListMessage that lists them. An error reply (1010) gives an empty list.
 */
public final class HubListRequest implements ReaderCallback {
    public interface HubListCallback {
        void onResult(boolean ok, ArrayList<IconItem> items);
    }

    private final HubListCallback callback;

    public HubListRequest(HubListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new NameListMessage(IconSize.QWHAIcon64, new String[0]));
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        ArrayList<IconItem> items = new ArrayList<>();
        if (message.getTypeId() == 16042) {
            AppManager.removePendingTask(this, true);
            for (String name : ((NameListMessage) message).names) {
                items.add(new IconItem(name, name));
            }
            callback.onResult(true, items);
            return true;
        }
        if (message.getTypeId() == 1010) {
            AppManager.removePendingTask(this, true);
            callback.onResult(false, items);
            return true;
        }
        return false;
    }
}
