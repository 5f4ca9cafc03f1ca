/*
 * Reads a set of short ids one at a time: each request is sent only after the previous reply
 * arrives. A 16016 reply adds one DeviceEntry to the results and triggers the next request. A 1010
 * reply ends the batch early with its value as the status. The listener is called exactly once per
 * finished or aborted batch.
 */
package app.devicecmd;

import app.device.lookup.ReaderCallback;
import app.protocol.DeviceEntry;
import app.protocol.IdResponse;
import app.protocol.KeyMessage;
import app.protocol.ShortValueMessage2;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.HashSet;

public final class BatchReadStep implements ReaderCallback {
    public interface ReadListener {
        void onComplete(int status, ArrayList<DeviceEntry> results);
    }

    /**
     * ids holds the set in its iteration order. index points at the id whose reply is awaited, and
     * doubles as the count of entries read so far.
     */
    short[] ids;
    int index = 0;
    ReadListener listener;
    ArrayList<DeviceEntry> results = new ArrayList<>();

    public BatchReadStep(HashSet<Short> items, ReadListener listener) {
        // The set must be non-empty, since onStart reads ids[0].
        this.ids = new short[items.size()];
        int idx = 0;
        for (short id : items)
            ids[idx++] = id;
        this.listener = listener;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new ShortValueMessage2(ids[index]));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        int msgId = message.getTypeId();

        if (msgId == 1010) {
            IdResponse errMessage = (IdResponse) message;
            AppManager.removePendingTask(this, true);
            // Entries read before the 1010 reply are passed along with its status value.
            listener.onComplete(errMessage.value, results);
            return true;
        }
        else if (msgId == 16016) {
            KeyMessage messageEntry = (KeyMessage) message;
            results.add(messageEntry.key);
            index++;

            // Example with 3 ids: the third 16016 reply brings index to 3, so the task is removed
            // and onComplete(0, three entries) is called.
            if (index >= ids.length) {
                AppManager.removePendingTask(this, true);
                listener.onComplete(0, results);
            } else {
                connection.send(new ShortValueMessage2(ids[index]));
            }
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
