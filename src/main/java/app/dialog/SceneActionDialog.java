/*
 * Builds and shows the dialog for editing one device action inside a scene, choosing on/off,
 * level, state-list or thermostat controls by the action's event flags. createSceneDialog looks up
 * the target device and wraps the scene, device, view binding and callback in a SceneDialogState.
 * It then wires the listeners and calls refreshView once before showing the dialog. Listeners edit
 * the shared SceneAction in place, then call refreshView (which ends by notifying the callback)
 * or, for thermostat changes, adjustSetpoints. For thermostat actions the working list in
 * SceneDialogState.commands is edited first; adjustSetpoints clamps it and rewrites the scene's
 * values from it, then bindModeButtons redraws the panel and re-attaches its listeners.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CompoundButton;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

import java.util.ArrayList;

import app.binding.NodeControlBinding;
import app.binding.ThermostatBinding;
import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.NumberHelper;
import app.device.SceneAction;
import app.device.lookup.HubState;
import app.hvac.ThermostatHelper;
import app.protocol.AccessEntry;
import app.protocol.HvacType;

public final class SceneActionDialog {
    
    /**
     * Per-dialog state shared by all listeners of one dialog; the listeners close over this
     * object, so it lives as long as the dialog's views.
     */
    static class SceneDialogState {

        Activity activity;
        SceneChangeCallback callback;
        NodeControlBinding binding;                                 //Main dialog
        ThermostatBinding panelBinding;                             //Section of dialog - thermostat
        ArrayList<AccessEntry> commands = new ArrayList<>();        //Used for thermostat dialog - modifications are merged here from multiple interactions

        SceneAction scene;
        BaseDevice device;                 //Device the scene action targets

        public SceneDialogState(Activity a, NodeControlBinding binding, SceneAction scn, BaseDevice dev, SceneChangeCallback callback) {
            this.activity = a;
            this.callback = callback;
            this.binding = binding;
            this.panelBinding = binding.thermostatInclude;
            this.scene = scn;
            this.device = dev;
            // Only thermostat actions (flags 513) get a working list. The device's matching
            // attributes are copied first and the scene's stored values are merged in after them,
            // so later edits start from both sources.
            if (scn.event.flags == 513) {
                //Add device entries
                AttributeUtils.copyMatching(commands, dev.getAttributes(), (short) 513);
                //Now merge in any from scene
                for (AccessEntry ae : scn.event.values) {
                    AttributeUtils.mergeAttribute(commands, ae);
                }
            }
        }

        /**
         * Searches the working list, not the device, so it sees edits already made in this dialog.
         */
        public AccessEntry findCommand(short cluster, short attribute) {
            return AttributeUtils.findAttribute(commands, cluster, attribute);
        }
    }

    /**
     * Applies offset to whichever setpoints the current system mode drives, clamps them to their
     * limits and restores the dead band between them. It writes both back to ds.commands and
     * replaces the scene's values with the entries that mode needs. Called with 0 after mode or
     * value changes so they are re-validated; the plus and minus buttons pass +50 and -50, one 0.5
     * step of the pickers, which show these values divided by 100. Ends by rebinding the
     * thermostat panel.
     */
    private static void adjustSetpoints(final SceneDialogState ds, final short offset) {
        //Get thermostat system mode
        AccessEntry aSystemMode = ds.findCommand((short) 513, (short)28);

        AccessEntry aHeat = ds.findCommand((short) 513, (short) 18);
        AccessEntry aCool = ds.findCommand((short) 513, (short) 17);
        // Any exception is printed and skips everything below, including the write-back and the
        // rebinding.
        try {
            int mode = AttributeUtils.getInt(aSystemMode);

            // Missing setpoints fall back to 2222, but the mode, the limits and the dead band are
            // read with no default.
            short heatSetCurrent = (short)AttributeUtils.intOrDefault(aHeat, 2222);
            short coolSetCurrent = (short)AttributeUtils.intOrDefault(aCool, 2222);
            short heatMax = (short)AttributeUtils.getInt(ds.findCommand((short) 513, (short) 22));
            short heatMin = (short)AttributeUtils.getInt(ds.findCommand((short) 513, (short) 21));

            short coolMax = (short)AttributeUtils.getInt(ds.findCommand((short) 513, (short) 24));
            short coolMin = (short)AttributeUtils.getInt(ds.findCommand((short) 513, (short) 23));

            //Minimum gap between heat and cool setpoints, scaled by 10
            short deadBand = (short)(AttributeUtils.getInt(ds.findCommand((short) 513, (short) 25)) * 10);

            // A setpoint the mode does not drive still passes through addTemperatureOffset with
            // zero, so both values go through the same helper before being written back.
            short newHeat = ThermostatHelper.addTemperatureOffset(heatSetCurrent, (short)0);
            // Modes 4 and 1 move the heat setpoint and clamp it to heatMin..heatMax; in mode 1
            // both setpoints move by the same offset.
            if ((mode == 4) || (mode == 1)) {
                //Heating mode
                newHeat = ThermostatHelper.addTemperatureOffset(heatSetCurrent, offset);
                if (newHeat > heatMax) {
                    newHeat = heatMax;
                }
                if (newHeat < heatMin) {
                    newHeat = heatMin;
                }
            }

            short newCool = ThermostatHelper.addTemperatureOffset(coolSetCurrent, (short)0);
            // Modes 3 and 1 move the cool setpoint, clamped to coolMin..coolMax.
            if ((mode == 3) || (mode == 1)) {
                //Cooling mode
                newCool = ThermostatHelper.addTemperatureOffset(coolSetCurrent, offset);
                if (newCool > coolMax) {
                    newCool = coolMax;
                }
                if (newCool < coolMin) {
                    newCool = coolMin;
                }
            }

            //Now, compare / compute deadband
            //If result for heat or cool will come outside of deadband - modify other to preserve dead band
            short delta = (short)(newCool - newHeat);
            // In cooling mode the cool setpoint wins: heat is pushed down to newCool - deadBand,
            // or set to heatMax if that is above heatMax. If that is below heatMin, heat sits at
            // heatMin and cool is raised to heatMin + deadBand. Example: cool 2300, heat 2290,
            // dead band 20, heat limits 1000..3000 gives delta 10 < 20, so heat becomes 2280.
            if (mode == 3) {
                if (delta < deadBand) {
                    short cValue = (short)(newCool - deadBand);
                    if (cValue > heatMax) {
                        //Heat setpoint is capped at its maximum
                        newHeat = heatMax;
                    } else if (cValue >= heatMin) {
                        newHeat = cValue;
                    } else {
                        newCool = (short)(heatMin + deadBand);
                        newHeat = heatMin;
                    }
                }
            } else if (mode == 4) {
                // In heating mode the heat setpoint wins and cool is pushed up to newHeat +
                // deadBand. If that exceeds coolMax, both move down so cool sits at coolMax; if it
                // is below coolMin, cool is set to coolMin. Example: heat 2400, cool 2410, dead
                // band 20, coolMax 2410 gives adjust 2420 > 2410, so heat 2390 and cool 2410.
                if (delta < deadBand) {
                    //Adjust cooling
                    short adjust = (short)(newHeat + deadBand);
                    if (adjust > coolMax) {
                        //Move downwards from max
                        newHeat = (short)(coolMax - deadBand);
                        newCool = coolMax;
                    } else if (adjust < coolMin) {
                        newCool = coolMin;
                    } else {
                        newCool = adjust;
                    }
                }
            } else if (mode == 1) {
                // Auto mode uses the same rule as cooling mode, so when the two setpoints collide
                // it is heat that yields.
                if (delta < deadBand) {
                    short cValue = (short)(newCool - deadBand);
                    if (cValue > heatMax) {
                        //Heat setpoint is capped at its maximum
                        newHeat = heatMax;
                    } else if (cValue >= heatMin) {
                        newHeat = cValue;
                    } else {
                        newCool = (short)(heatMin + deadBand);
                        newHeat = heatMin;
                    }
                }
            }

            // Both setpoints are written back whatever the mode, so the working list holds the
            // clamped values for the next call and for bindModeButtons.
            AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short) 18, newHeat));
            AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short) 17, newCool));

            //Need to pass a value for the mode - and for heat / cool / auto the setpoint temperatures
            if ((mode == 0) || (mode == 7)) {
                // Off (0) and fan (7), the values the off and fan radios store, put only the mode
                // in the scene; the setpoints stay in ds.commands. For a mode not handled in this
                // chain, the scene's values are left as they were.
                ds.scene.event.values = new AccessEntry[] {
                        AttributeUtils.newIntAttribute((short) 513, (short)28, mode),
                };
            } else if (mode == 3) {
                ds.scene.event.values = new AccessEntry[] {
                        AttributeUtils.newIntAttribute((short) 513, (short)28, mode),
                        AttributeUtils.newIntAttribute((short) 513, (short)17, newCool),
                };
            } else if (mode == 4) {
                ds.scene.event.values = new AccessEntry[] {
                        AttributeUtils.newIntAttribute((short) 513, (short)28, mode),
                        AttributeUtils.newIntAttribute((short) 513, (short)18, newHeat),
                };

            } else if (mode == 1) {
                //Need to send both values
                ds.scene.event.values = new AccessEntry[] {
                        AttributeUtils.newIntAttribute((short) 513, (short)28, mode),
                        AttributeUtils.newIntAttribute((short) 513, (short)17, newCool),
                        AttributeUtils.newIntAttribute((short) 513, (short)18, newHeat),
                };
            }

            // Rebinding runs last so the panel shows the values just written; it also sets every
            // panel listener again, replacing the earlier ones.
            bindModeButtons(ds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an integer attribute of cluster 0xFC40 to an HvacType by ordinal. A missing value
     * (default -1) or an ordinal outside the enum, which makes the values() indexing throw, both
     * give HVAC_NA. Example: 1 gives HvacType.values()[1].
     */
    private static HvacType getHvacMode(final BaseDevice dev, short attributeType) {
        int m = AttributeUtils.getIntFromDevice(dev, (short) 0xFC40, attributeType, -1);
        if (m == -1) {
            return HvacType.HVAC_NA;
        } else {
            try {
                return HvacType.values()[m];
            } catch (Exception e) {
                return HvacType.HVAC_NA;
            }
        }
    }

    /**
     * Redraws the controls for the action kind from ds.scene, then the acknowledgement and wait
     * fields, and finally notifies the callback, so each edit that calls it is reported. For
     * thermostat actions it runs adjustSetpoints with zero offset, which also rewrites the scene's
     * values.
     */
    static void refreshView(final SceneDialogState ds) {
        // Looked up again from HubState rather than taken from ds.device; only the state-list
        // branch uses it, and a null result there ends in the caught exception.
        BaseDevice e = HubState.getEndpointById(ds.scene.deviceId);
        // Flags select the action kind: 6 on/off, where level 1 means on; 8 level; 513 thermostat;
        // 18, 19 and 20 a named state.
        if (ds.scene.event.flags == 6) {
            //Update switch
            ds.binding.vOnOff.setOpened(ds.scene.event.level == 1);
        } else if (ds.scene.event.flags == 8) {
            ds.binding.type.setText(R.string.SCENE_TYPE_LEVEL);
            // A scene with fewer than two values throws on the index, and the empty catch leaves
            // the remaining fields unchanged.
            try {
                // values[0] holds the level and values[1] the transition time in tenths of a
                // second, so 25 shows as 2.5.
                int t = AttributeUtils.getInt(ds.scene.event.values[0]);
                ds.binding.vText.setText(NumberHelper.formatInt(t));
                double seconds = (double)AttributeUtils.getInt(ds.scene.event.values[1]) / 10.0;
                ds.binding.vTransition.setText(NumberHelper.formatToStep(seconds, 1d/10d));

                // Progress is the level as a percentage of the device maximum from cluster 0xFC02,
                // which defaults to 255 when absent: level 128 gives round(12800 / 255) = 50.
                int percentage = (int)(Math.round((double)t * 100.0 / (double)AttributeUtils.getIntFromDevice(ds.device, (short)0xFC02, (short) 0, 255)));
                ds.binding.mLevel.setProgress(percentage);
            } catch (Exception e2) {

            }
        } else if (ds.scene.event.flags == 513) {
            adjustSetpoints(ds, (short)0);          //Zero offset only validates the current thermostat settings
        } else if ((ds.scene.event.flags == 18) || (ds.scene.event.flags == 19) || (ds.scene.event.flags == 20)) {
            try {
                String[] a = e.getEnumNames();
                short x = (short) AttributeUtils.getInt(ds.scene.event.values[0]);
                int min = AttributeUtils.intOrDefault(e.findAttribute(e.getPrimaryId(), (short) 85), -1);
                // The stored value indexes the device's full name list; a value out of range
                // leaves the text unchanged.
                if ((x >= 0) && (x < a.length)) {
                    ds.binding.vText.setText(a[x]);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        ds.binding.cbWaitForAck.setChecked(ds.scene.options.waitAck);
        // Retry count and exit-on-failure are shown only while wait-for-acknowledgement is on.
        if (ds.scene.options.waitAck) {
            ds.binding.lRetry.setVisibility(View.VISIBLE);
            ds.binding.cbAckExitOnFailure.setVisibility(View.VISIBLE);
            ds.binding.txtRetry.setText(NumberHelper.formatInt(ds.scene.options.maxRetry));
            ds.binding.cbAckExitOnFailure.setChecked(ds.scene.options.exitOnFailure);
        } else {
            ds.binding.lRetry.setVisibility(View.GONE);
            ds.binding.cbAckExitOnFailure.setVisibility(View.GONE);
        }
        ds.binding.txtWaitSeconds.setText(NumberHelper.formatInt(ds.scene.options.waitSeconds));

        // Also runs on the first call made while building the dialog, before it is shown.
        ds.callback.onChanged();
    }

    /**
     * Shows the heat, cool, auto and fan sections according to what the device reports. Reflects
     * the working list's mode and setpoints in the radios and labels, and attaches all panel
     * listeners. The listeners close over ds, so they read the working list as it is when clicked,
     * not values captured here.
     */
    private static void bindModeButtons(final SceneDialogState ds) {
        ds.panelBinding.warningLayout.setVisibility(View.GONE);
        ds.panelBinding.showLayout.setVisibility(View.GONE);

        // Attributes 2 and 3 of cluster 0xFC40 tell whether heating and cooling exist; auto needs
        // both, and fan needs a nonzero attribute 10.
        HvacType heatingMode = getHvacMode(ds.device, (short) 2);
        HvacType coolingMode = getHvacMode(ds.device, (short) 3);
        int fanMode = AttributeUtils.getIntFromDevice(ds.device, (short) 0xFC40, (short) 10, 0);
        ds.panelBinding.heatLayout.setVisibility((heatingMode == HvacType.HVAC_NA) ? View.GONE : View.VISIBLE);
        ds.panelBinding.coolLayout.setVisibility((coolingMode == HvacType.HVAC_NA) ? View.GONE : View.VISIBLE);
        ds.panelBinding.autoLayout.setVisibility(((heatingMode == HvacType.HVAC_NA) || (coolingMode == HvacType.HVAC_NA)) ? View.GONE : View.VISIBLE);
        ds.panelBinding.fanLayout.setVisibility((fanMode == 0) ? View.GONE : View.VISIBLE);

        ds.panelBinding.humidifierLayout.setVisibility(View.GONE);
        ds.panelBinding.helpLayout.setVisibility(View.GONE);

        final AccessEntry aSystemMode = ds.findCommand((short) 513, (short)28);
        final AccessEntry aHeat = ds.findCommand((short) 513, (short) 18);
        final AccessEntry aCool = ds.findCommand((short) 513, (short) 17);

        // Without a mode entry in the working list nothing below runs, so no panel listeners are
        // attached.
        if (aSystemMode != null) {
            //Bind values
            ds.panelBinding.modeLayout.setVisibility(View.VISIBLE);
            try {
                int modeOrdinal = AttributeUtils.getInt(aSystemMode);

                ds.panelBinding.mainLayout.setVisibility(View.VISIBLE);

                //Bind checkboxes
                if (modeOrdinal == 0) {
                    ds.panelBinding.offRadio.setChecked(true);
                    ds.panelBinding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4);
                    ds.panelBinding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5);

                    ds.panelBinding.heatSetpointView.setText("");
                    ds.panelBinding.coolSetpointView.setText("");
                } else {
                    ds.panelBinding.offRadio.setChecked(false);
                }
                if (modeOrdinal == 7) {
                    ds.panelBinding.fanRadio.setChecked(true);
                    ds.panelBinding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4);
                    ds.panelBinding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5);

                    ds.panelBinding.heatSetpointView.setText("");
                    ds.panelBinding.coolSetpointView.setText("");
                } else {
                    ds.panelBinding.fanRadio.setChecked(false);
                }
                if (modeOrdinal == 4) {
                    ds.panelBinding.heatRadio.setChecked(true);
                    ds.panelBinding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4_blue);
                    ds.panelBinding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5);

                    ds.panelBinding.heatSetpointView.setText(ThermostatHelper.formatTemperature((short)AttributeUtils.getInt(aHeat)));
                    ds.panelBinding.coolSetpointView.setText("");
                } else {
                    ds.panelBinding.heatRadio.setChecked(false);
                }
                if (modeOrdinal == 1) {
                    ds.panelBinding.autoRadio.setChecked(true);
                    ds.panelBinding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4_blue);
                    ds.panelBinding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5_blue);

                    ds.panelBinding.heatSetpointView.setText(ThermostatHelper.formatTemperature((short)AttributeUtils.getInt(aHeat)));
                    ds.panelBinding.coolSetpointView.setText(ThermostatHelper.formatTemperature((short)AttributeUtils.getInt(aCool)));
                } else {
                    ds.panelBinding.autoRadio.setChecked(false);
                }
                if (modeOrdinal == 3) {
                    ds.panelBinding.coolRadio.setChecked(true);
                    ds.panelBinding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4);
                    ds.panelBinding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5_blue);

                    ds.panelBinding.heatSetpointView.setText("");
                    ds.panelBinding.coolSetpointView.setText(ThermostatHelper.formatTemperature((short)AttributeUtils.getInt(aCool)));
                } else {
                    ds.panelBinding.coolRadio.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each press moves the driven setpoints by one 0.5 picker step and reports the change;
            // refreshView is not called here.
            ds.panelBinding.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustSetpoints(ds, (short)+50);
                    ds.callback.onChanged();
                }
            });
            ds.panelBinding.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustSetpoints(ds, (short)-50);
                    ds.callback.onChanged();
                }
            });

            // Mode radios write the new mode into the working list first, because adjustSetpoints
            // reads the mode from there. The zero offset then re-validates the setpoints for that
            // mode and rewrites the scene's values.
            ds.panelBinding.offRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short)28, 0));
                    adjustSetpoints(ds, (short)0);
                    ds.callback.onChanged();
                }
            });
            ds.panelBinding.fanRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short)28, 7));
                    adjustSetpoints(ds, (short)0);
                    ds.callback.onChanged();
                }
            });
            ds.panelBinding.autoRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short)28, 1));
                    adjustSetpoints(ds, (short)0);
                    ds.callback.onChanged();
                }
            });
            ds.panelBinding.heatRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short)28, 4));
                    adjustSetpoints(ds, (short)0);
                    ds.callback.onChanged();
                }
            });
            ds.panelBinding.coolRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short)28, 3));
                    adjustSetpoints(ds, (short)0);
                    ds.callback.onChanged();
                }
            });

            // Opens a picker for the heat setpoint, only in heating or auto mode. Limits come from
            // the device, while the current value and the mode come from the working list. All are
            // rounded and divided by 100 for the picker, so 2150 shows as 21.5, in steps of 0.5.
            ds.panelBinding.heatValueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int systemMode = AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 28, -1);
                        if ((systemMode != 4) && (systemMode != 1)) {
                            return;
                        }

                        int max = AttributeUtils.getIntFromDevice(ds.device, (short) 513, (short) 22, -1);
                        int min = AttributeUtils.getIntFromDevice(ds.device, (short) 513, (short) 21, -1);
                        int current = AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 18, -1);        //From collection

                        short sMax = ThermostatHelper.roundTemperature((short) max);
                        short sMin = ThermostatHelper.roundTemperature((short) min);
                        short sCurrent = ThermostatHelper.roundTemperature((short) current);

                        //Required for validation inside onDialog call
                        short deadBand = (short)(AttributeUtils.getIntFromDevice(ds.device, (short) 513, (short)25, -1) * 10);

                        LevelDialog.createDialog(ds.activity, HubState.getEntityName(ds.device), (double)sMin / 100d, (double) sMax / 100d, 0.5d, (double) sCurrent / 100d, true, false, (double) sCurrent / 100d, 8, new LevelDialog.LevelListener() {
                            @Override
                            public void onLevelChanged(double v, LevelDialog.ValueSetter onValue) {
                                // The pick goes back to hundredths (21.5 gives 2150) and is
                                // normalized before use.
                                int should = (int)(v * 100d);
                                short newSC = (short)should;
                                try {
                                    short newV = ThermostatHelper.normalizeTemperature(newSC);

                                    //Now, check other setting
                                    int coolSetCurrent = AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 17, -1);        //From collection
                                    // If the cool setpoint is less than a dead band above the new
                                    // heat value, cool is raised first. Example: heat 2400, cool
                                    // 2410, dead band 20 gives 10 < 20, so cool becomes 2420.
                                    if ((short)(coolSetCurrent - newV) < deadBand) {
                                        coolSetCurrent = newV + deadBand;
                                        //It is up to adjustSetpoints to ensure that this does not go beyond highest value
                                        AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short) 17, coolSetCurrent));
                                    }

                                    //Merge back
                                    AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short) 18, newV));
                                    // Re-validates both setpoints against the limits and the
                                    // current mode, which may clamp the values just merged.
                                    adjustSetpoints(ds, (short) 0);

                                    //Show value computed after side-effects
                                    short result = (short)AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 18, -1);
                                    // The stored heat value after clamping is read back and
                                    // rounded. If it differs from the pick, the picker is moved to
                                    // it, so a pick beyond a limit snaps back.
                                    result = ThermostatHelper.roundTemperature(result);

                                    //If changed, update dialog
                                    if (result != should) {
                                        onValue.onValue((double)result / 100d);
                                    }

                                } catch (Exception e) {

                                }
                            }
                        }).dialog.show();
                    } catch (Exception e2) {

                    }
                }
            });

            // Mirror of the heat picker for the cool setpoint, allowed in cooling or auto mode.
            // Here heat is pushed down to newV - deadBand when too close: cool 2300, heat 2290,
            // dead band 20 gives heat 2280.
            ds.panelBinding.coolValueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int systemMode = AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 28, -1);
                    if ((systemMode != 3) && (systemMode != 1)) {
                        return;
                    }

                    int max = AttributeUtils.getIntFromDevice(ds.device, (short) 513, (short) 24, -1);
                    int min = AttributeUtils.getIntFromDevice(ds.device, (short) 513, (short) 23, -1);
                    int current = AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 17, -1);        //From collection

                    short sMax = ThermostatHelper.roundTemperature((short) max);
                    short sMin = ThermostatHelper.roundTemperature((short) min);
                    short sCurrent = ThermostatHelper.roundTemperature((short) current);

                    //Required for validation inside onDialog call
                    short deadBand = (short)(AttributeUtils.getIntFromDevice(ds.device, (short) 513, (short)25, -1) * 10);

                    LevelDialog.createDialog(ds.activity, HubState.getEntityName(ds.device), (double)sMin / 100d, (double) sMax / 100d, 0.5d, (double) sCurrent / 100d, true, false, (double) sCurrent / 100d, 8, new LevelDialog.LevelListener() {
                        @Override
                        public void onLevelChanged(double v, LevelDialog.ValueSetter onValue) {
                            int should = (int)(v * 100d);
                            short newSC = (short)should;
                            try {
                                short newV = ThermostatHelper.normalizeTemperature(newSC);

                                //Now, check other setting
                                int heatSetCurrent = AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 18, -1);        //From collection
                                if ((short)(newV - heatSetCurrent) < deadBand) {
                                    heatSetCurrent = newV - deadBand;
                                    //It is up to adjustSetpoints to ensure that this does not go beyond highest value
                                    AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short) 18, heatSetCurrent));
                                }

                                //Merge back
                                AttributeUtils.mergeAttribute(ds.commands, AttributeUtils.newIntAttribute((short) 513, (short) 17, newV));
                                // Clamps both setpoints and rewrites the scene's values after the
                                // merges, as in the heat picker.
                                adjustSetpoints(ds, (short) 0);

                                //Show value computed after side-effects
                                short result = (short)AttributeUtils.getIntFromCollection(ds.commands, (short) 513, (short) 17, -1);
                                result = ThermostatHelper.roundTemperature(result);

                                //If changed, update dialog
                                if (result != should) {
                                    onValue.onValue((double)result / 100d);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }).dialog.show();
                }
            });
        }
    }

    /**
     * Builds, shows and returns the edit dialog for one scene action, or returns null without
     * showing anything when scn.deviceId matches no endpoint. showFeedback decides whether the
     * acknowledgement, retry and wait controls are offered. Edits are written into scn as they
     * happen.
     */
    public static final androidx.appcompat.app.AlertDialog createSceneDialog(final BaseHubActivity act, final SceneAction scn, boolean showFeedback, final SceneChangeCallback callback) {
        final BaseDevice dev = HubState.getEndpointById(scn.deviceId);
        if (dev == null) {
            return null;
        }

        final String helpURI;
        //Work out if possible, uri for more specific part
        if (dev.hasCluster((short) 8)) {
            helpURI = "smartphone_app/scene/01_edit_scene/#level-device-action";
        } else if (dev.hasCluster((short) 6)) {
            helpURI = "smartphone_app/scene/01_edit_scene/#onoff-device-action";
        } else if (dev.hasCluster((short) 513)) {
            helpURI = "smartphone_app/scene/01_edit_scene/#thermostat-action";
        } else {
            dev.isSwitchLike();
            helpURI = "smartphone_app/scene/01_edit_scene/";
        }

        // Inflated without a parent; the view is attached later through setView.
        final NodeControlBinding binding = (NodeControlBinding)androidx.databinding.DataBindingUtil.inflate(act.getLayoutInflater(), R.layout.dialog_scene, null, false);
        // Built before any listener is set, because the listeners close over state; for thermostat
        // actions this also seeds the working list.
        final SceneDialogState state = new SceneDialogState(act, binding, scn, dev, callback);

        binding.title.setText(HubState.getEntityName(dev));

        if (scn.event.flags == 6) {
            //Switch
            binding.vText.setVisibility(View.GONE);
            binding.lTransition.setVisibility(View.GONE);
            binding.thermostatInclude.rootLayout.setVisibility(View.GONE);      //ONLY FOR THERMOSTAT
            binding.mLevel.setVisibility(View.GONE);
            binding.type.setText(R.string.SCENE_TYPE_ON_OFF);
            binding.vOnOff.setVisibility(View.VISIBLE);

            binding.vOnOff.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override public void onOpened(SwitchView sw) {
                    // Writes the level straight into the scene and refreshes, which also notifies
                    // the callback.
                    state.scene.event.level = 1;
                    refreshView(state);
                }

                @Override public void onClosed(SwitchView sw) {
                    state.scene.event.level = 0;
                    refreshView(state);
                }
            });
        } else if (scn.event.flags == 8) {
            binding.vOnOff.setVisibility(View.GONE);
            binding.thermostatInclude.rootLayout.setVisibility(View.GONE);

            //Type is level
            binding.type.setText(R.string.SCENE_TYPE_LEVEL);
            // The level picker runs from 0 to the device maximum (cluster 0xFC02, 255 when absent)
            // in whole steps; the pick replaces values[0].
            binding.lValue.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        int t = AttributeUtils.getInt(state.scene.event.values[0]);
                        int max = AttributeUtils.getIntFromDevice(state.device, (short)0xFC02, (short) 0, 255);

                        LevelDialog.createDialog(act, act.getString(R.string.SCENE_TYPE_LEVEL), 0, (double)max, 1, (double)t, false, true, (double)t, 32, new LevelDialog.LevelListener() {
                            @Override
                            public void onLevelChanged(double v, LevelDialog.ValueSetter onValue) {
                                int should = (int)(v);
                                state.scene.event.values[0] = AttributeUtils.newIntAttribute((short) 8, (short) 0, should);
                                refreshView(state);
                            }
                        }).dialog.show();
                    } catch (Exception e2) {

                    }
                }
            });

            // The transition picker works in seconds with 0.1 steps while the scene stores tenths,
            // so picking 2.5 stores 25. The device default (cluster 8 attribute 18, 20 when
            // absent) is also passed in divided by 10, so 20 becomes 2.0.
            binding.lTransition.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        int t = AttributeUtils.getInt(state.scene.event.values[1]);
                        int tdefault = AttributeUtils.getIntFromDevice(dev, (short) 8, (short) 18, 20);

                        LevelDialog.createDialog(act, act.getString(R.string.SCENE_LEVEL_TRANSITION), 0, 3276.8d, 0.1d, (double)tdefault / 10.0d, true, true, (double)t / 10.0d, 32, new LevelDialog.LevelListener() {
                            @Override
                            public void onLevelChanged(double v, LevelDialog.ValueSetter onValue) {
                                int should = (int)(v * 10);
                                state.scene.event.values[1] = AttributeUtils.newIntAttribute((short) 8, (short) 0, should);
                                refreshView(state);
                            }
                        }).dialog.show();
                    } catch (Exception e2) {

                    }
                }
            });

        } else if ((scn.event.flags == 18) || (scn.event.flags == 19) || (scn.event.flags == 20)) {
            binding.lTransition.setVisibility(View.GONE);
            binding.thermostatInclude.rootLayout.setVisibility(View.GONE);
            binding.mLevel.setVisibility(View.GONE);
            binding.vOnOff.setVisibility(View.GONE);

            binding.type.setText(R.string.SCENE_TYPE_STATE);

            // The offered labels are the slice of the device's names from the lower to the upper
            // bound. The lower bound comes from getBatteryVoltage (negative means 0) and the upper
            // from getBatteryLevel (negative means the last name). Example: five names with both
            // bounds negative offer all five; bounds 1 and 3 offer names 1 to 3.
            String[] a = dev.getEnumNames();
            int min = dev.getBatteryVoltage();
            if (min < 0 ) {
                min = 0;
            }
            int max = dev.getBatteryLevel();
            if (max < 0) {
                max = a.length - 1;
            }
            // If lower exceeds upper, no picker is attached. min is passed as the offset so a
            // picked index maps back into the full list: item 0 of the 1..3 slice stores 1.
            if (min <= max) {
                String[] b = new String[max - min + 1];
                for (int p = min; p <= max; p++) {
                    b[p - min] = a[p];
                }
                binding.vText.setOnClickListener(new StatePickerListener(act, dev, b, state, min));
            }
        } else if (scn.event.flags == 513) {
            binding.lValue.setVisibility(View.GONE);                            //ONLY FOR LEVEL
            binding.mLevel.setVisibility(View.GONE);                            //ONLY FOR LEVEL
            binding.lTransition.setVisibility(View.GONE);                       //ONLY FOR LEVEL
            // The thermostat's show and confirm controls are hidden; changes go through the radios
            // and buttons bound in bindModeButtons.
            binding.thermostatInclude.showLayout.setVisibility(View.GONE);
            binding.thermostatInclude.confirmButton.setVisibility(View.GONE);
        }

        // The choice is written to the scene at once; refreshView then shows or hides the retry
        // and exit-on-failure controls.
        binding.cbWaitForAck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                state.scene.options.waitAck = b;
                refreshView(state);
            }
        });

        binding.cbAckExitOnFailure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                state.scene.options.exitOnFailure = b;
                refreshView(state);
            }
        });

        // Retry count from 0 to 3 in whole steps.
        binding.lRetry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                LevelDialog.createDialog(act, act.getString(R.string.SCENE_WAIT_RETRY), 0, 3, 1, 0, true, true, (double)state.scene.options.maxRetry, 8, new LevelDialog.LevelListener() {
                    @Override
                    public void onLevelChanged(double v, LevelDialog.ValueSetter onValue) {
                        state.scene.options.maxRetry = (int)v;
                        refreshView(state);
                    }
                }).dialog.show();
            }
        });

        // Wait time from 0 to 255 seconds in whole steps.
        binding.lWaitSeconds.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                LevelDialog.createDialog(act, act.getString(R.string.SCENE_WAIT_SECONDS), 0, 255, 1, 0, true, true, (double)state.scene.options.waitSeconds, 8, new LevelDialog.LevelListener() {
                    @Override
                    public void onLevelChanged(double v, LevelDialog.ValueSetter onValue) {
                        state.scene.options.waitSeconds = (int)v;
                        refreshView(state);
                    }
                }).dialog.show();
            }
        });

        // Applied before the first refreshView, which then sets retry and exit-on-failure
        // visibility again from waitAck.
        binding.cbWaitForAck.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        binding.cbAckExitOnFailure.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        binding.lWaitSeconds.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        binding.lRetry.setVisibility(showFeedback ? View.VISIBLE : View.GONE);

        // Fills every control from the scene before the dialog is shown; for thermostat actions
        // this is the first adjustSetpoints call, which binds the panel.
        refreshView(state);

        androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(act, R.style.AppTheme));
        b.setCancelable(true);
        b.setView(binding.root);
        // Done has no listener of its own, so pressing it just closes the dialog; the changes are
        // already in scn.
        b.setPositiveButton(R.string.T_DONE, null);
        b.setNeutralButton(R.string.MENU_HELP, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                act.showHelp(helpURI);
            }
        });
        b.setTitle("");
        final androidx.appcompat.app.AlertDialog dd = b.create();
        dd.show();

        return dd;
    }

    /**
     * Called by refreshView and by the thermostat plus, minus and mode controls after the scene
     * has been updated.
     */
    public static interface SceneChangeCallback {
        public void onChanged();
    }
}
