package app.devicecmd;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;

import app.device.lookup.ReaderCallback;
import codec.HubMessage;
import app.protocol.IdResponse;

/**
 * Callback sends a message and waits for a reply of the expected type
 */
public class ResponseWaiter implements ReaderCallback {

    /** Message to send*/
    private HubMessage message;

    /** Expected response type*/
    private int expectedType;

    /**Custom handler for results matching*/
    private ResponseCallback callback;

    /**
     * Create waiter for given message and reply type
     */
    public ResponseWaiter(HubMessage message, int refType, ResponseCallback handler) {
        this.message =  message;
        this.expectedType = refType;
        this.callback = handler;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(message);
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage response) {
        // Type 1010 is treated as the error reply to whatever was sent. The task is removed before
        // the callback runs.
        if (response.getTypeId()  == 1010){
            // stop listening
            AppManager.removePendingTask(this, true);

            // reply is error message
            IdResponse result = (IdResponse) response;
            // The error code comes from the reply's value, and the message passed on is null.
            callback.onResult(result.value, null);
            return true;
        }

        // Any message of the expected type matches, with no check that it answers this request.
        if (response.getTypeId()  == expectedType) {
            // expected reply, stop listening
            AppManager.removePendingTask(this, true);
            // Success is reported as error 0 with the reply. An error reply whose value is 0
            // arrives as (0, null), so callers must also check result.
            callback.onResult(0, response);
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback device, boolean connected) {
    }

    /**Callback with the reply or error code*/
    public interface ResponseCallback {
        /**
         * On error, result is null and error holds the code. On success, error is 0.
         */
        void onResult(int error, HubMessage result);
    }
}
