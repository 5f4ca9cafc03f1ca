/*
 * Handles a unit saved in the editor opened from the heat spinner's add entry: it stores the
 * unit's channel id as the heat unit, then rebuilds both spinners so they reload the units and
 * reselect.
 */
package com.quavafen.qwha.admin.ui;

import app.dialog.HvacUnitEditorDialog;

import app.protocol.NamedChannel;

class HeatUnitPickListener implements HvacUnitEditorDialog.OnUnitSavedListener {
    private final HeatUnitSelectionListener listener;

    HeatUnitPickListener(final HeatUnitSelectionListener pickListener) {
        listener = pickListener;
    }

    @Override
    public void onUnitSaved(final NamedChannel unit) {
        QWHAAdminAddDeviceWizardActivity.ThermostatSelection selection = listener.selection;
        selection.heatUnitId = unit.channel.channelId;
        listener.activity.refreshHvacSpinners(selection);
    }
}
