/*
 * Requests one endpoint's signature by sending its identifier in a LongValueMessage, then waits in
 * onCheck for a signature reply or a type 1010 message and removes itself from the pending tasks
 * after the first of these it sees.
 */
package app.devicecmd;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.ProtocolMapper;

import app.device.lookup.EventBroadcaster;
import app.device.lookup.ReaderCallback;
import codec.HubMessage;
import app.protocol.LongValueMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.DescriptorMessage;
import app.protocol.ExtendedDescriptorMessage;

/**
 * Callback requests the signature of a single endpoint and waits for the reply
 */
public final class SingleRequest implements ReaderCallback {

    /**Endpoint identifier to request*/
    public long value;

    public SingleRequest(long localId) {
        value = localId;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(new LongValueMessage(value));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage result) {
        // Type 1010 ends the wait without broadcasting anything, passing the same true flag as a
        // signature reply.
        if (result.getTypeId() == 1010){
            // no response, exit handler
            AppManager.removePendingTask(this, true);
            return true;
        }

        // Types 10706 and 10731 are mapped by ProtocolMapper before broadcasting; a reply for any
        // endpoint ends the wait, since its identifier is not compared with value.
        if (result.getTypeId() == 10802){
            EventBroadcaster.broadcastEndpointRegistration((SignedDescriptor2) result);
        } else if (result.getTypeId() == 10706){
            EventBroadcaster.broadcastEndpointUpdate(ProtocolMapper.toSignedDescriptorMessage((ExtendedDescriptorMessage) result));
        } else if (result.getTypeId() == 10731){
            EventBroadcaster.broadcastEndpointRegistration(ProtocolMapper.toSignedDescriptor((DescriptorMessage) result));
        } else {
            // ignore response
            return false;
        }

        // reply processed, stop listening
        AppManager.removePendingTask(this, true);
        return true;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback device, boolean connected) {
    }
}
