/*
 * Sends a list of pairing commands to the hub one at a time, sending the next only after a reply
 * with type id 10699 or 10730 arrives, and applies each verified reply to HubState. onStart resets
 * the counters and sends the first command. Each matching reply in onCheck moves the position on,
 * and after the last one the batch broadcasts a reset and removes itself, passing true only if no
 * reply failed.
 */
package app.devicecmd;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;

import java.util.ArrayList;

import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import codec.HubMessage;
import app.protocol.PairingState;
import app.protocol.SignedDescriptor;
import app.protocol.SignedEntry;

/**
 * Callback sends a list of commands one by one and applies the confirmed replies
 */
public final class CommandBatch implements ReaderCallback {

    /**Commands to send in order*/
    public ArrayList<PairingState> commands;

    /**
     * Position of the command whose reply is awaited; any matching reply moves it on, whichever
     * command that reply answers.
     */
    private int index;

    /**
     * Counts unverified replies and replies that threw while being cast or applied; any nonzero
     * value makes the final removal pass false.
     */
    private int errorCount;

    public CommandBatch(ArrayList<PairingState> list) {
        this.commands = list;
    }

    @Override
    public void onStart(HubConnection connection) {
        // initialize system
        index = 0;
        errorCount = 0;
        // The list must hold at least one command, since get(0) on an empty ArrayList throws
        // IndexOutOfBoundsException.
        connection.send(commands.get(0));
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage response) {
        int refType = response.getTypeId();
        if (refType == 10699 || refType == 10730) {

            try {
                if (refType == 10699) {
                    SignedEntry descriptor = (SignedEntry) response;
                    if (descriptor.verified) {
                        // apply confirmed change
                        HubState.applyGroupChange(descriptor);
                    } else {
                        errorCount++;
                    }
                } else if (refType == 10730) {
                    SignedDescriptor descriptor = (SignedDescriptor) response;
                    if (descriptor.verified) {
                        // apply confirmed change
                        HubState.applyGroupEvent(descriptor);
                    } else {
                        errorCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorCount++;
            }

            // move to next step, check if last
            index++;
            // Example: with three commands, the third matching reply raises index to 3, which
            // equals the size, so the batch ends; if one of those replies was unverified,
            // removePendingTask gets false.
            if (index >= commands.size()) {

                // all commands processed
                EventBroadcaster.broadcastReset();

                // stop listening
                AppManager.removePendingTask(this, (errorCount == 0));

            } else {

                // send next command in the queue
                connection.send(commands.get(index));
            }

            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback device, boolean connected) {
    }
}
