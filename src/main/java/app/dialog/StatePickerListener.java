/*
 * Opens a popup menu titled with the device name, listing the given state labels. The chosen item
 * goes to StatePickerItemListener, which reads this object's device, state and offset, so offset
 * must equal the index of labels[0] in the full name list.
 */
package app.dialog;

import android.view.View;

import com.quavafen.hub.BaseHubActivity;

import app.device.BaseDevice;
import app.device.lookup.HubState;
import app.dialog.SceneActionDialog.SceneDialogState;

class StatePickerListener implements View.OnClickListener {

    final BaseHubActivity activity;
    final BaseDevice device;
    final String[] labels;
    final SceneDialogState state;
    final int offset;

    StatePickerListener(BaseHubActivity a, BaseDevice d, String[] labels, SceneDialogState s, int offset) {
        this.activity = a;
        this.device = d;
        this.labels = labels;
        this.state = s;
        this.offset = offset;
    }

    @Override public void onClick(View view) {
        activity.showPopupMenu(HubState.getEntityName(device), labels, new StatePickerItemListener(this));
    }
}
