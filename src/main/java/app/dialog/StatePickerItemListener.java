/*
 * Handles a pick in the state popup: stores the picked index plus the listener's offset as the
 * scene's first value under the device's primary id, then refreshes the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import app.device.AttributeUtils;

class StatePickerItemListener implements DialogInterface.OnClickListener {

    final StatePickerListener outer;

    StatePickerItemListener(StatePickerListener outer) {
        this.outer = outer;
    }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        outer.state.scene.event.values[0] = AttributeUtils.newIntAttribute(outer.device.getPrimaryId(), (short)85, i + outer.offset);
        SceneActionDialog.refreshView(outer.state);
    }
}
