package app.devicecmd;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;

import app.device.lookup.ReaderCallback;
import codec.HubMessage;
import app.protocol.ShortStatusMessage;
import app.protocol.VersionInfo;

/**
 * Callback requests values for a code and waits for the reply.
 * When result is received exit processing loop.
 */
public final class MaskedResultWaiter implements ReaderCallback {

    /**Requested code with lowest bit cleared*/
    private short mask;

    /**Custom handler for results matching*/
    private ValuesCallback callback;

    /**
     * Create new instance
     * @param code requested code
     * @param handler callback to process results
     */
    public MaskedResultWaiter(short code, ValuesCallback handler) {
        // Clearing bit 0 maps 0x0013 to 0x0012 and leaves 0x0012 as it is. The int result is cast
        // back to 16 bits, so (short)0xFFFF becomes 0xFFFE, which is -2.
        this.mask = (short)(code & 0xfffe);
        this.callback = handler;
    }

    /**Send request with the masked code.*/
    @Override
    public void onStart(HubConnection connection) {
        connection.send(new ShortStatusMessage(mask));
    }

    /**
     * Check response and finish processing cycles
     * @param response received response
     * @return true if the response was handled
     */
    @Override
    public boolean onCheck(HubConnection connection, HubMessage response) {
        // Only type 16025 ends the wait. Type 1010 is not handled here, so this task stays pending
        // until a 16025 reply arrives.
        if (response.getTypeId() == 16025){
            // values reply
            VersionInfo descriptor = (VersionInfo) response;

            // stop listening
            AppManager.removePendingTask(this, true);
            // The task is removed before the values are handed to the callback.
            callback.onValues(descriptor.versions);
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback device, boolean connected) {
    }

    /**Callback with values received*/
    public interface ValuesCallback {
        /**
         * Receives the versions array from the reply as it was received.
         */
        void onValues(int[] values);
    }
}
