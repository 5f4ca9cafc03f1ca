/*
 * Sends a device's slot changes to the hub in up to two phases. First, one Identifier per id in
 * ids clears that service. Second, one KeyAttributeListMessage per SlotTable in items sends its
 * slots. Every request waits for a 1010 reply: a non-zero value aborts with that value, and zero
 * moves to the next request. When both phases are done, notifyDone either queues a follow-up
 * lookup for the LookupTarget or reports 0 to the callback.
 */
package app.devicecmd;

import lookup.LookupTarget;
import app.device.lookup.ReaderCallback;
import app.device.lookup.ReaderCallback.ProgressListener;
import app.device.lookup.SlotTable;
import app.protocol.AccessEntry;
import app.protocol.AttributeList;
import app.protocol.Identifier;
import app.protocol.IdResponse;
import app.protocol.KeyAttributeListMessage;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ClearOrUpdateStep implements ReaderCallback {
    private enum Mode {
        S_CLEARED,
        S_UPDATED
    }

    private LookupTarget device = null;
    private ProgressListener callback;

    private Mode mode;
    private int index = 0;
    private short[] ids;
    private SlotTable[] items;

    /**
     * A single SlotTable either updates its slots, when displayOrder has entries, or clears its
     * serviceId.
     */
    public ClearOrUpdateStep(SlotTable device, ProgressListener callback) {
        if (device.entry.displayOrder.length > 0) {
            ids = new short[0];
            items = new SlotTable[] {device};
            this.callback = callback;
            mode = Mode.S_UPDATED;
        }
        else {
            ids = new short[] { device.entry.serviceId };
            items = new SlotTable[0];
            this.callback = callback;
            mode = Mode.S_CLEARED;
        }
    }

    public ClearOrUpdateStep(LookupTarget device, short[] ids, SlotTable[] items, ProgressListener callback) {
        this.device = device;
        this.ids = ids;
        this.items = items;
        this.callback = callback;
        // At least one of ids and items must be non-empty, because onStart reads element 0 of the
        // array that matches the chosen mode.
        mode = (ids.length > 0) ? Mode.S_CLEARED : Mode.S_UPDATED;
    }

    private static AttributeList[] toCommandArray(HashMap<Byte, ArrayList<AccessEntry>> slots) {
        // Builds one AttributeList per slot key, each holding that key's AccessEntry values, in
        // the map's iteration order.
        AttributeList[] outRecords = new AttributeList[slots.size()];
        int idx = 0;
        for (Map.Entry<Byte, ArrayList<AccessEntry>> key : slots.entrySet()) {
            outRecords[idx] = new AttributeList(key.getKey(), key.getValue().toArray(
                new AccessEntry[key.getValue().size()]));
            idx++;
        }
        return outRecords;
    }

    private void notifyDone(HubConnection connection) {
        AppManager.removePendingTask(ClearOrUpdateStep.this, true);
        if (device != null) {
            // With a LookupTarget, its lookup result is queued as the next task when non-null, and
            // the callback is passed on to it.
            ReaderCallback pipeline = device.lookup(callback);
            if (pipeline != null)
                AppManager.addPendingTask(pipeline);
        }
        else {
            callback.onProgress(0);
        }
    }

    private void sendCurrentItem(HubConnection connection) {
        connection.send(new KeyAttributeListMessage(items[index].entry, toCommandArray(items[index].getSlots())));
    }

    @Override
    public void onStart(HubConnection connection) {
        if (this.mode == Mode.S_CLEARED) {
            connection.send(new Identifier(ids[index]));
        }
        else {
            sendCurrentItem(connection);
        }
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        int msgId = message.getTypeId();

        if (msgId == 1010) {
            IdResponse errMessage = (IdResponse) message;
            // A non-zero value ends the step at once and is reported through the callback.
            if (errMessage.value != 0) {
                ClearOrUpdateStep.this.callback.onProgress(errMessage.value);
                AppManager.removePendingTask(ClearOrUpdateStep.this, true);
                return true;
            }

            index++;

            if (mode == Mode.S_CLEARED) {
                // Example with 2 ids and 1 item: two zero replies finish the clears, the mode
                // switches and items[0] is sent, and its zero reply leads to notifyDone.
                if (index >= ids.length) {
                    if (items.length > 0) {
                        mode = Mode.S_UPDATED;
                        // index is reset, so the update phase starts from items[0].
                        index = 0;
                        sendCurrentItem(connection);
                    }
                    else {
                        notifyDone(connection);
                    }
                }
                else {
                    connection.send(new Identifier(ids[index]));
                }
            }
            else if (index >= items.length) {
                notifyDone(connection);
            }
            else {
                sendCurrentItem(connection);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
