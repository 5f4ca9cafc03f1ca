/*
 * Handles a unit saved in the editor opened from the cool spinner's add entry: it stores the
 * unit's channel id as the cool unit, then rebuilds both spinners so they reload the units and
 * reselect.
 */
package com.quavafen.qwha.admin.ui;

import app.dialog.HvacUnitEditorDialog;

import app.protocol.NamedChannel;

class CoolUnitPickListener implements HvacUnitEditorDialog.OnUnitSavedListener {
    private final CoolUnitSelectionListener listener;

    CoolUnitPickListener(final CoolUnitSelectionListener pickListener) {
        listener = pickListener;
    }

    @Override
    public void onUnitSaved(final NamedChannel unit) {
        QWHAAdminAddDeviceWizardActivity.ThermostatSelection selection = listener.selection;
        selection.coolUnitId = unit.channel.channelId;
        listener.activity.refreshHvacSpinners(selection);
    }
}
