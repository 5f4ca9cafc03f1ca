/*
 * Receives the name typed for a new client and queues a ClientNameRequest built from that name and
 * the mode of the client list reply, with ClientCreatedCallback handling the answer.
 */
package com.quavafen.qwha.admin.ui;

import com.quavafen.hub.AppManager;

import app.devicecmd.ObjectRequestStep;
import app.dialog.TextInputDialog;
import app.protocol.ClientListMessage;
import app.protocol.ClientNameRequest;

class ClientNameCallback implements TextInputDialog.TextResultListener {
    final ClientAddCallback addCallback;
    final ClientListMessage message;
    
    ClientNameCallback(final ClientAddCallback addCallback, final ClientListMessage message) {
        this.addCallback = addCallback;
        this.message = message;
    }
    
    @Override
    public void onTextEntered(final String name) {
        AppManager.addPendingTask(new ObjectRequestStep(new ClientNameRequest(this.message.mode, name), new ClientCreatedCallback(this)));
    }
}
