/*
 * Handles the two-choice popup menu for an HVAC unit. Choice 0 opens the editor dialog. Choice 1
 * removes the unit, asking for confirmation first when entities still refer to its channel.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;

import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;

import app.device.lookup.HubState;
import app.protocol.NamedChannel;

class PopupClickListener implements DialogInterface.OnClickListener {

    final QWHAAdminHvacListActivity activity;
    final NamedChannel item;

    PopupClickListener(QWHAAdminHvacListActivity activity, NamedChannel item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.showHvacDialog(item);
                break;
            case 1: {
                // A positive entity count routes removal through a confirmation dialog.
                // RemoveConfirmListener later reads this listener's activity and item fields, so
                // both must stay set.
                if (HubState.countEntities(item.channel.channelId) > 0) {
                    DialogUtils.showConfirmDialog(this.activity, R.string.CONFIRM_REMOVE_HVAC, new RemoveConfirmListener(this));
                } else {
                    activity.removeHvac(item);
                }
            }
            break;
        }
    }
}
