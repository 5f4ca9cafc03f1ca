/*
 * Requests the hub's icon names as a ReaderCallback. onStart sends the request and onCheck
 * inspects each incoming message until a JsonPayload or a 1010 reply arrives. It then removes the
 * request from the pending tasks and reports through HubListCallback.
 */
package request;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;

import java.util.ArrayList;

import app.device.lookup.ReaderCallback;
import app.icon.IconItem;
import app.protocol.JsonPayload;
import app.protocol.LanguageList;
import codec.HubMessage;

/**
 * Fetches the list of icons the hub holds: LanguageList (16040) out, JsonPayload (16041) back with a
 * JSON array of icon names. A 1010 reply ends the request as failed, with an empty list.
 */
public class HubListRequest implements ReaderCallback {

    public interface HubListCallback {
        void onResult(boolean ok, ArrayList<IconItem> items);
    }

    private final HubListCallback callback;

    public HubListRequest(HubListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new LanguageList());
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        ArrayList<IconItem> items = new ArrayList<>();
        if (message.getTypeId() == JsonPayload.ID) {
            // Each array element becomes an IconItem; a payload that is not a JSON array of
            // strings throws here, before the request is removed, so it stays pending.
            for (JsonElement name : JsonParser.parseString(((JsonPayload) message).json).getAsJsonArray()) {
                items.add(new IconItem(name.getAsString()));
            }
        } else if (message.getTypeId() != 1010) {
            // Any other message is left unhandled and the request keeps waiting.
            return false;
        }
        // Removal comes before the callback, so the request is no longer pending when the callback
        // runs.
        AppManager.removePendingTask(this, true);
        callback.onResult(message.getTypeId() == JsonPayload.ID, items);
        return true;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
