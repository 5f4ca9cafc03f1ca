/*
 * Final step of adding a client: on a zero result it shows the user's client list with the newly
 * created entry appended; on any other result it reports the code through the activity.
 */
package com.quavafen.qwha.admin.ui;

import java.util.ArrayList;
import java.util.Arrays;

import app.devicecmd.ObjectRequestStep;
import app.protocol.ClientInfoEntry;
import app.protocol.SingleRecord;

class ClientCreatedCallback implements ObjectRequestStep.ObjectListener {
    final ClientNameCallback owner;
    
    ClientCreatedCallback(final ClientNameCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResult(final int result, final SingleRecord singleRecord) {
        if (result == 0) {
            // The received array is copied into a list so one more entry can be added, and the new
            // client ends up last.
            final ArrayList<ClientInfoEntry> list = new ArrayList<ClientInfoEntry>();
            list.addAll(Arrays.asList(this.owner.message.clients));
            list.add(singleRecord.clientInfo);
            this.owner.addCallback.activity.openUserClientList(this.owner.addCallback.user, list.toArray(new ClientInfoEntry[list.size()]));
        } else {
            this.owner.addCallback.activity.dialogError(result);
        }
    }
}
