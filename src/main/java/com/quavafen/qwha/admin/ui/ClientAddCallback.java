/*
 * Handles the reply listing a user's existing clients when an administrator adds a client. On
 * success it either reopens that user's client list or asks for a name, chaining to
 * ClientNameCallback and then ClientCreatedCallback, which reach back through their owner fields
 * to this object's activity and user.
 */
package com.quavafen.qwha.admin.ui;

import com.quavafen.hub.R;

import app.devicecmd.IndexedRequestStep;
import app.dialog.TextInputDialog;
import app.protocol.ClientInfoEntry;
import app.protocol.ClientListMessage;
import app.protocol.UserRecord;

class ClientAddCallback implements IndexedRequestStep.IndexListener {
    final QWHAAdminMainActivity activity;
    final UserRecord user;

    ClientAddCallback(final QWHAAdminMainActivity activity, final UserRecord user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onResult(final int error, final ClientListMessage message) {
        if (error == 0) {
            for (ClientInfoEntry clientInfoEntry : message.clients) {
                // A single entry with an empty clientDevice is enough to skip the name prompt and
                // show the list unchanged.
                if (clientInfoEntry.clientDevice.length() == 0) {
                    activity.openUserClientList(user, message.clients);
                    return;
                }
            }
            TextInputDialog
                    .showTextInput(activity, new ClientNameCallback(this, message), activity.getString(R.string.ADD_CLIENT), activity.getString(R.string.ADD_CLIENT_HINT), activity.getString(R.string.TOOLSTRIP_ADD));
        } else {
            this.activity.dialogError(error);
        }
    }
}
