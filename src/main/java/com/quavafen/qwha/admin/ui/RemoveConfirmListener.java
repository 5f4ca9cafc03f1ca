/*
 * Confirm handler for the HVAC remove dialog. It calls removeHvac with the activity and item held
 * by the PopupClickListener that opened the dialog.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;

class RemoveConfirmListener implements DialogInterface.OnClickListener {

    final PopupClickListener popup;

    RemoveConfirmListener(PopupClickListener popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any click routed here removes the unit.
        popup.activity.removeHvac(popup.item);
    }
}
