/*
 * Callbacks for starting and connecting a HubConnection and for checking each HubMessage, plus a
 * nested progress listener.
 */
package app.device.lookup;

import com.quavafen.hub.HubConnection;

import codec.HubMessage;

public interface ReaderCallback {

    void onStart(HubConnection owner);
    void onConnect(HubConnection owner, ReaderCallback cb, boolean check);
    boolean onCheck(HubConnection owner, HubMessage msg);

    interface ProgressListener {
        void onProgress(int p);
    }
}
