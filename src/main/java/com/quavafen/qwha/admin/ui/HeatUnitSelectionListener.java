/*
 * Maps a pick in the heat-unit spinner onto the shared ThermostatSelection. The spinner lists the
 * sorted unit names, followed by a none entry and an add entry, so any earlier position indexes
 * activity.hvacUnits directly. Choosing none stores -1. Choosing add puts both spinners back on
 * the stored ids, then opens the editor on a new unit with an empty name and default settings;
 * HeatUnitPickListener takes the save.
 */
package com.quavafen.qwha.admin.ui;

import android.view.View;
import android.widget.AdapterView;

import app.dialog.HvacUnitEditorDialog;

import app.hvac.ThermostatHelper;

import app.protocol.NamedChannel;

class HeatUnitSelectionListener implements AdapterView.OnItemSelectedListener {
    final QWHAAdminAddDeviceWizardActivity activity;
    final QWHAAdminAddDeviceWizardActivity.ThermostatSelection selection;

    HeatUnitSelectionListener(final QWHAAdminAddDeviceWizardActivity activity,
                              final QWHAAdminAddDeviceWizardActivity.ThermostatSelection selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onItemSelected(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        // With 2 units there are 4 names: position 3 is add and position 2 is none.
        if (position == activity.hvacUnitNames.size() - 1) {
            // Create new unit; the spinner selection is reset before the editor opens
            activity.selectHvacUnits(selection);
            NamedChannel unit =
                    new NamedChannel("", ThermostatHelper.defaultSettings());
            HvacUnitEditorDialog.createEditorDialog(
                            activity,
                            unit,
                            new HeatUnitPickListener(this))
                    .show();
        } else {
            int heatUnit;
            if (position == activity.hvacUnitNames.size() - 2) {
                heatUnit = -1;
            } else {
                NamedChannel unit = activity.hvacUnits.get(position);
                heatUnit = unit.channel.channelId;
            }
            selection.heatUnitId = heatUnit;
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // NOP
    }
}
