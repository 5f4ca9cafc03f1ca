/*
 * Requests icon images for a list of names at one IconSize. onStart sends the names and the size,
 * and onCheck waits for a DataListMessage of the same size or a 1010 reply. It then removes the
 * request from the pending tasks and reports the outcome once through IconCallback.
 */
package request;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;

import java.util.ArrayList;

import app.device.lookup.ReaderCallback;
import app.protocol.DataListMessage;
import app.protocol.IconSize;
import app.protocol.NameDataPair;
import app.protocol.NameListMessage;
import codec.HubMessage;

/**
 * Fetches icon bitmaps by name: NameListMessage (16042) out, DataListMessage (16043) back with the
 * PNG data of each icon. A 1010 reply ends the request as failed, with no icons.
 */
public class IconRequest implements ReaderCallback {

    public interface IconCallback {
        void onResult(boolean ok, NameDataPair[] icons);
    }

    private final IconSize size;
    private final ArrayList<String> names;
    private final IconCallback callback;

    public IconRequest(IconSize size, ArrayList<String> names, IconCallback callback) {
        this.size = size;
        this.names = names;
        this.callback = callback;
    }

    @Override
    public void onStart(HubConnection connection) {
        // The names are copied into an array when the request starts, so later changes to the list
        // are not sent.
        connection.send(new NameListMessage(size, names.toArray(new String[0])));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        // A DataListMessage for a different size is not this request's reply and falls through to
        // return false; the cast is made only after the type id check.
        if (message.getTypeId() == 16043 && ((DataListMessage) message).type == size) {
            AppManager.removePendingTask(this, true);
            callback.onResult(true, ((DataListMessage) message).data);
            return true;
        }
        if (message.getTypeId() == 1010) {
            AppManager.removePendingTask(this, true);
            callback.onResult(false, new NameDataPair[0]);
            return true;
        }
        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
