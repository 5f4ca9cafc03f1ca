/*
 * Builds an editor dialog for one HVAC unit. It loads the unit's settings into spinners and
 * switches, keeps dependent choices and section visibility consistent while the user edits, and
 * saves through a pending task. createEditorDialog inflates the layout, gathers its widgets in a
 * HvacEditorViews holder, and wires each type and stage spinner to write its choice into one
 * shared ChannelSettings and then call refreshEditor. refreshEditor pulls the switch states into
 * that object, lets resetInvalidSelections clear choices that no longer fit, and shows or hides
 * sections. Once the dialog is shown, EditorShowListener takes over the Done button;
 * SaveClickListener checks the name and validateConfig before queuing a UnitSaveTask, and
 * SaveResultCallback reports and dismisses only on a non-negative result id.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

import app.adapter.StyledSpinnerAdapter;
import app.device.lookup.EventBroadcaster;
import app.devicecmd.UnitSaveTask;
import app.hvac.ThermostatHelper;
import app.protocol.ChannelSettings;
import app.protocol.HvacAccessoryType;
import app.protocol.HvacType;
import app.protocol.NamedChannel;

public final class HvacUnitEditorDialog {
	/**
	 * Receives the NamedChannel built from the edited settings, after the save task has returned a
	 * non-negative id and that id has been stored in its channel.
	 */
	public interface OnUnitSavedListener {
		void onUnitSaved(NamedChannel units);
	}

	/**
	 * Maps a cool spinner position to a cool type, in the same order as the cool labels in
	 * createEditorDialog; for example position 2 is HVAC_HEATPUMP_AIR and its label. Index 0 is
	 * HVAC_NA, which is also what indexOfType falls back to for a type missing here.
	 */
	private static HvacType[] coolTypes = new HvacType[] { HvacType.HVAC_NA, HvacType.HVAC_CONVENTIONAL,
		    HvacType.HVAC_HEATPUMP_AIR, HvacType.HVAC_HEATPUMP_GEO_THERMAL };

	/**
	 * Maps a heat spinner position to a heat type, parallel to the five heat labels; electrical
	 * heating appears only in this list and the aux list.
	 */
	private static HvacType[] heatTypes = new HvacType[] { HvacType.HVAC_NA, HvacType.HVAC_CONVENTIONAL,
		    HvacType.HVAC_HEATPUMP_AIR, HvacType.HVAC_HEATPUMP_GEO_THERMAL, HvacType.HVAC_ELECTRICAL_HEATING };

	/**
	 * Aux heat choices leave out both heat pump types.
	 */
	private static HvacType[] auxHeatTypes = new HvacType[] { HvacType.HVAC_NA, HvacType.HVAC_CONVENTIONAL,
		    HvacType.HVAC_ELECTRICAL_HEATING }; // No Heat Pump as backup

	/**
	 * Accessory spinner positions are treated as enum ordinals both ways, through
	 * setSelection(mode.ordinal()) and accessoryTypes[position], so the accessory labels must
	 * follow the declaration order of HvacAccessoryType.
	 */
	private static final HvacAccessoryType[] accessoryTypes = HvacAccessoryType.values();

	/**
	 * Validates an {@link ChannelSettings} based on application specific
	 * rules/requirements.
	 * 
	 * @param unit
	 *            object to validate
	 * @return returns true if the object is considered as valid for the
	 *         requirements, otherwise false
	 */
	static boolean validateConfig(final Activity context, final ChannelSettings unit) {
		// Checks run in order and the first match picks the message; if none matches, the method
		// returns true before any toast is shown.
		int resId = 0;
		// Cool and heat both set to none means the unit would do nothing.
		if ((unit.rxRole == HvacType.HVAC_NA) && (unit.txRole == HvacType.HVAC_NA)) {
			resId = R.string.HVAC_ERR_EMPTY;
		} else if ((unit.rxRole == HvacType.HVAC_HEATPUMP_AIR || unit.rxRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL)
		        && (unit.txRole != HvacType.HVAC_NA && unit.txRole != unit.rxRole)) {
			// A heat pump on the cool side needs heat set to none or the same pump type. For
			// example, cool HVAC_HEATPUMP_AIR with heat HVAC_CONVENTIONAL or
			// HVAC_HEATPUMP_GEO_THERMAL fails here, while heat HVAC_NA passes.
			resId = R.string.HVAC_ERR_MIS_MATCH;
		} else if ((unit.txRole == HvacType.HVAC_HEATPUMP_AIR || unit.txRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL)
		        && (unit.rxRole != HvacType.HVAC_NA && unit.txRole != unit.rxRole)) {
			// Same rule seen from the heat side: a heat pump heat type paired with a different
			// cool type that is not none.
			resId = R.string.HVAC_ERR_MIS_MATCH;
		} else if (unit.mode == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_EVAPORATIVE && !(unit.txRole != HvacType.HVAC_NA
		        && ((unit.persistent || (unit.backupRole != HvacType.HVAC_NA && unit.locked))))) {
			// An evaporative humidifier needs a heat type. It also needs either the heat air
			// switch (persistent) on, or an aux heat type selected together with the aux heat air
			// switch (locked) on. Otherwise this error is chosen.
			resId = R.string.HVAC_ERR_HUM_NO_HEATING;
		}
		// all conditions are good
		else return true;

		// Reached only after an error was picked; the toast tells the user, and returning false
		// keeps the dialog open.
		showToast(context, resId);
		return false;
	}

	/**
	 * Shows a long toast from a string resource; used for both the validation errors and the
	 * empty-name error.
	 */
	static void showToast(final Activity context, final int resId) {
		final Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Clears settings that the current heat type no longer allows and moves the affected spinners
	 * to match, so a hidden section does not keep a stale value. Changes the settings object in
	 * place.
	 */
	private static void resetInvalidSelections(final HvacEditorViews views, final ChannelSettings unit) {
		//no heating, no backup heating
		if(unit.txRole == HvacType.HVAC_NA) {
			unit.backupRole = HvacType.HVAC_NA;
			// Puts the aux spinner back on its HVAC_NA entry (index 0) so the widget agrees with
			// the cleared value.
			views.auxHeatTypeSpinner.setSelection(indexOfType(unit.backupRole, auxHeatTypes));
		}
		//backup heating and accessories only with heat pump
		if(!(unit.txRole == HvacType.HVAC_HEATPUMP_AIR || unit.txRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL)) {
			// Any heat type other than a heat pump, including none, loses aux heat and the
			// accessory. For example, switching heat from HVAC_HEATPUMP_AIR to HVAC_CONVENTIONAL
			// resets backupRole, mode and active and returns both spinners to their none entries.
			unit.backupRole = HvacType.HVAC_NA;
			unit.mode = HvacAccessoryType.HVAC_ACC_NA;
			unit.active = true;
			views.auxHeatTypeSpinner.setSelection(indexOfType(unit.backupRole, auxHeatTypes));
			views.accTypeSpinner.setSelection(unit.mode.ordinal());
		}
		//no accessory, no relative humidity
		if(unit.mode == HvacAccessoryType.HVAC_ACC_NA) {
			// With no accessory, active goes back to true, which shows as a closed humidity switch
			// because that switch displays the inverse of active.
			unit.active = true;
			views.usesRhSwitch.setOpened(!unit.active);
		}
	}

	/**
	 * Runs after every spinner change and once before the dialog is built. It first copies the air
	 * and changeover switch states into the settings so they stay current, then applies
	 * resetInvalidSelections, so that visibility is computed from the corrected values. The
	 * humidity switch is read only on save.
	 */
	private static void refreshEditor(final HvacEditorViews views, final ChannelSettings unit) {
		unit.broadcast = views.coolAirSwitch.isOpened();
		unit.persistent = views.heatAirSwitch.isOpened();
		unit.locked = views.auxHeatAirSwitch.isOpened();
		unit.encrypted = views.obOnCoolSwitch.isOpened();
		
		resetInvalidSelections(views, unit);
		// visibilities
		views.coolConfigLayout.setVisibility(unit.rxRole != HvacType.HVAC_NA ? View.VISIBLE : View.GONE);
		views.heatConfigLayout.setVisibility(unit.txRole != HvacType.HVAC_NA ? View.VISIBLE : View.GONE);

		// Aux visibility is recomputed only while a heat type is set.
		if (unit.txRole != HvacType.HVAC_NA) {
			boolean showAux = false;
			boolean showHeatPump = false;
			if (unit.txRole == HvacType.HVAC_HEATPUMP_AIR || unit.txRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL) {
				showAux = true;
				// The aux details appear only once an aux type is chosen; for example heat
				// HVAC_HEATPUMP_AIR with aux HVAC_NA shows the aux type row but hides
				// auxHeatConfigLayout.
				showHeatPump = !(unit.backupRole == HvacType.HVAC_NA);
			}

			views.auxConfigLayout.setVisibility(showAux ? View.VISIBLE : View.GONE);			
			if (showAux) {
				views.auxHeatConfigLayout.setVisibility(showHeatPump ? View.VISIBLE : View.GONE);
			}
		}

		// The changeover switch row is shown when either the cool or the heat side uses a heat
		// pump.
		views.obOnCoolVisibleLayout.setVisibility(unit.rxRole == HvacType.HVAC_HEATPUMP_AIR || unit.rxRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL
		        || unit.txRole == HvacType.HVAC_HEATPUMP_AIR || unit.txRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL ? View.VISIBLE : View.GONE);

		// Accessories are offered for any heat type, but resetInvalidSelections has already forced
		// mode back to none unless that type is a heat pump.
		views.accConfigLayout.setVisibility(unit.txRole != HvacType.HVAC_NA ? View.VISIBLE : View.GONE);
		views.accMoreLayout.setVisibility(unit.mode != HvacAccessoryType.HVAC_ACC_NA ? View.VISIBLE : View.GONE);
	}

	/**
	 * Holds the widgets found in the inflated layout so the static helpers and the listeners share
	 * them; the private constructor limits creation to the outer class.
	 */
	static class HvacEditorViews {
		EditText nameInput;
		Spinner coolTypeSpinner;
		Spinner heatTypeSpinner;
		Spinner auxHeatTypeSpinner;
		
		Spinner coolStagesSpinner;
		Spinner heatStagesSpinner;
		Spinner auxHeatStagesSpinner;
		
		SwitchView obOnCoolSwitch;
		RelativeLayout obOnCoolVisibleLayout;

		LinearLayout coolConfigLayout;
		LinearLayout heatConfigLayout;
		LinearLayout auxConfigLayout;
		LinearLayout accConfigLayout;
		LinearLayout auxHeatConfigLayout;
		SwitchView coolAirSwitch;
		SwitchView heatAirSwitch;
		SwitchView auxHeatAirSwitch;

		Spinner accTypeSpinner;
		SwitchView usesRhSwitch;
		RelativeLayout accMoreLayout;

		private HvacEditorViews() {}
	}

	/**
	 * Returns the dialog without showing it; the caller must show it. Edits go to the settings
	 * object returned by ThermostatHelper.copySettings, while the passed unit supplies the
	 * starting values and name. Done handling is attached in onShow because AlertDialog creates
	 * its buttons only when shown.
	 */
	public static AlertDialog createEditorDialog(final Activity context, final NamedChannel unit,
	        final OnUnitSavedListener listener) {
		final ChannelSettings settings = ThermostatHelper.copySettings(unit.channel);
		final View layout = context.getLayoutInflater().inflate(R.layout.activity_admin_hvac_unit, null);
		final HvacEditorViews views = new HvacEditorViews();
		
		views.nameInput = (EditText) layout.findViewById(R.id.txtName);
		views.coolTypeSpinner = (Spinner) layout.findViewById(R.id.coolType);
		views.coolConfigLayout = (LinearLayout) layout.findViewById(R.id.coolConfig);
		views.coolStagesSpinner = (Spinner) layout.findViewById(R.id.coolStages);
		views.coolAirSwitch = (SwitchView) layout.findViewById(R.id.coolAir);

		views.heatTypeSpinner = (Spinner) layout.findViewById(R.id.heatType);
		views.heatConfigLayout = (LinearLayout) layout.findViewById(R.id.heatConfig);
		views.heatStagesSpinner = (Spinner) layout.findViewById(R.id.heatStages);
		views.heatAirSwitch = (SwitchView) layout.findViewById(R.id.heatAir);
		
		views.auxConfigLayout = (LinearLayout) layout.findViewById(R.id.auxConfig);
		views.auxHeatTypeSpinner = (Spinner) layout.findViewById(R.id.auxHeatType);
		views.auxHeatConfigLayout = (LinearLayout) layout.findViewById(R.id.auxHeatConfig);
		views.auxHeatStagesSpinner = (Spinner) layout.findViewById(R.id.auxHeatStages);
		views.auxHeatAirSwitch = (SwitchView) layout.findViewById(R.id.auxHeatAir);

		views.obOnCoolVisibleLayout = (RelativeLayout) layout.findViewById(R.id.obOnCoolVisible);
		views.obOnCoolSwitch = (SwitchView) layout.findViewById(R.id.obOnCool);
		
		views.accTypeSpinner = (Spinner) layout.findViewById(R.id.hvacAccType);
		views.usesRhSwitch = (SwitchView) layout.findViewById(R.id.usesRh);
		views.accMoreLayout = (RelativeLayout) layout.findViewById(R.id.hvacAccMore);
		views.accConfigLayout = (LinearLayout) layout.findViewById(R.id.accConfig);
		

		//stage lines open the spinners for cool, heat and aux heat stages
		layout.findViewById(R.id.coolStagesLine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				views.coolStagesSpinner.performClick();						
			}
		} );
		layout.findViewById(R.id.heatStagesLine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				views.heatStagesSpinner.performClick();						
			}
		} );
		layout.findViewById(R.id.auxHeatStagesLine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				views.auxHeatStagesSpinner.performClick();						
			}
		} );

		// A null or empty name leaves the field blank, and the save check then rejects the dialog
		// until a name is typed.
		if (unit.name != null && unit.name.length() > 0)
			views.nameInput.setText(unit.name);
		// spinner adapters
		String[] cool = { AppManager.getStringById(R.string.HVAC_TYPE_NA),
		        AppManager.getStringById(R.string.HVAC_TYPE_COOL_CONVENTIONAL),
		        AppManager.getStringById(R.string.HVAC_TYPE_HEAT_PUMP_AIR),
		        AppManager.getStringById(R.string.HVAC_TYPE_HEAT_PUMP_GEOTHERMO) };
		// These label arrays must stay parallel to coolTypes, heatTypes, auxHeatTypes and the
		// accessory enum, because the listeners map a position straight into those arrays.
		String[] heat = { AppManager.getStringById(R.string.HVAC_TYPE_NA),
		        AppManager.getStringById(R.string.HVAC_TYPE_HEAT_CONVENTIONAL),        
		        AppManager.getStringById(R.string.HVAC_TYPE_HEAT_PUMP_AIR),
		        AppManager.getStringById(R.string.HVAC_TYPE_HEAT_PUMP_GEOTHERMO),
				AppManager.getStringById(R.string.HVAC_TYPE_ELECTRICAL_HEATING) };
		String[] auxHeat = { AppManager.getStringById(R.string.HVAC_TYPE_NA),
		        AppManager.getStringById(R.string.HVAC_TYPE_HEAT_CONVENTIONAL),
		        AppManager.getStringById(R.string.HVAC_TYPE_ELECTRICAL_HEATING) };
		String[] acc = { AppManager.getStringById(R.string.HVAC_ACC_TYPE_NA),
		        AppManager.getStringById(R.string.HVAC_ACC_TYPE_HUMIDIFIER_STEAM),
		        AppManager.getStringById(R.string.HVAC_ACC_TYPE_HUMIDIFIER_EVAPORATIVE) };

		final StyledSpinnerAdapter<String> heatAdapter = new StyledSpinnerAdapter<>(context, R.layout.activity_admin_hvac_unit_spinner_item, heat,
		        R.layout.activity_admin_hvac_unit_spinner_item_list);
		final StyledSpinnerAdapter<String> coolAdapter = new StyledSpinnerAdapter<>(context, R.layout.activity_admin_hvac_unit_spinner_item, cool,
		        R.layout.activity_admin_hvac_unit_spinner_item_list);
		final StyledSpinnerAdapter<String> auxHeatAdapter = new StyledSpinnerAdapter<>(context, R.layout.activity_admin_hvac_unit_spinner_item, auxHeat,
		        R.layout.activity_admin_hvac_unit_spinner_item_list);
		final StyledSpinnerAdapter<String> accAdapter = new StyledSpinnerAdapter<>(context, R.layout.activity_admin_hvac_unit_spinner_item, acc,
		        R.layout.activity_admin_hvac_unit_spinner_item_list);

		views.coolTypeSpinner.setAdapter(coolAdapter);
		views.coolTypeSpinner.setPromptId(R.string.HVAC_COOL_TYPE);

		views.heatTypeSpinner.setAdapter(heatAdapter);
		views.heatTypeSpinner.setPromptId(R.string.HVAC_HEAT_TYPE);
		
		views.auxHeatTypeSpinner.setAdapter(auxHeatAdapter);
		views.auxHeatTypeSpinner.setPromptId(R.string.HVAC_AUX_HEAT_TYPE);
		
		views.accTypeSpinner.setAdapter(accAdapter);
		views.accTypeSpinner.setPromptId(R.string.HVAC_ACC_TYPE);
		
		//select values
		views.coolTypeSpinner.setSelection(indexOfType(settings.rxRole, coolTypes));
		// indexOfType returns position 0 when the stored type is not offered; for example a heat
		// pump stored as aux heat appears as none.
		views.heatTypeSpinner.setSelection(indexOfType(settings.txRole, heatTypes));
		views.auxHeatTypeSpinner.setSelection(indexOfType(settings.backupRole, auxHeatTypes));
		views.accTypeSpinner.setSelection(settings.mode.ordinal());
		views.obOnCoolSwitch.setOpened(settings.encrypted);
		views.coolAirSwitch.setOpened(settings.broadcast);
		views.heatAirSwitch.setOpened(settings.persistent);
		views.auxHeatAirSwitch.setOpened(settings.locked);
		// The humidity switch shows the inverse of active, so active true leaves it closed.
		views.usesRhSwitch.setOpened(!settings.active);
		
		// Each type listener maps the position through its array into the shared settings and
		// re-runs refreshEditor, which may in turn move other spinners.
		views.coolTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				settings.rxRole = coolTypes[position];
				refreshEditor(views, settings);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				//unused		
			}
		});

		views.heatTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				settings.txRole = heatTypes[position];
				refreshEditor(views, settings);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				//unused
			}
		});
		views.auxHeatTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				settings.backupRole = auxHeatTypes[position];
				refreshEditor(views, settings);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				//unused
			}
		});

		views.accTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				settings.mode = accessoryTypes[position];
				refreshEditor(views, settings);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				//unused
			}
		});

		//adapters for cool, heat and aux stages
		String[] stages = { "1", "2"};
		// Each stage spinner gets its own adapter over the same two labels; position p stands for
		// p + 1 stages.
		final StyledSpinnerAdapter<String> heatStagesAdapter = new StyledSpinnerAdapter<>(context, R.layout.activity_admin_hvac_unit_spinner_item, stages,
		        R.layout.activity_admin_hvac_unit_spinner_item_list);
		final StyledSpinnerAdapter<String> coolStagesAdapter = new StyledSpinnerAdapter<>(context, R.layout.activity_admin_hvac_unit_spinner_item, stages,
		        R.layout.activity_admin_hvac_unit_spinner_item_list);
		final StyledSpinnerAdapter<String> auxHeatStagesAdapter = new StyledSpinnerAdapter<>(context, R.layout.activity_admin_hvac_unit_spinner_item, stages,
		        R.layout.activity_admin_hvac_unit_spinner_item_list);
		
		views.coolStagesSpinner.setAdapter(coolStagesAdapter);
		views.coolStagesSpinner.setPromptId(R.string.HVAC_STAGES_COOL);

		views.heatStagesSpinner.setAdapter(heatStagesAdapter);
		views.heatStagesSpinner.setPromptId(R.string.HVAC_STAGES_HEAT);
		
		views.auxHeatStagesSpinner.setAdapter(auxHeatStagesAdapter);
		views.auxHeatStagesSpinner.setPromptId(R.string.HVAC_STAGES_AUX_HEAT);

		//priority = stages for cool
		if(settings.priority > 0)
			views.coolStagesSpinner.setSelection(settings.priority - 1);
		//weight = stages for heat
		if(settings.weight > 0)
			views.heatStagesSpinner.setSelection(settings.weight - 1);
		//slot = stages for aux heat
		if(settings.slot > 0)
			views.auxHeatStagesSpinner.setSelection(settings.slot - 1);
		
		// Stored stage counts are positions plus one: choosing "2" (position 1) writes 2, and
		// loading 2 selects position 1. A stored value of zero or less leaves the spinner at its
		// default position.
		views.coolStagesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The byte cast cannot overflow, since positions are only 0 or 1.
				settings.priority = (byte) (position + 1);
				refreshEditor(views, settings);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				//unused
			}
		});

		views.heatStagesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				settings.weight = (byte) (position + 1);
				refreshEditor(views, settings);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				//unused
			}
		});
		
		views.auxHeatStagesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				settings.slot = (byte) (position + 1);
				refreshEditor(views, settings);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				//unused
			}
		});
		
		// Applies resets and visibility once for the loaded values, before any listener has run.
		refreshEditor(views, settings);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
		builder.setCancelable(true);
		builder.setView(layout);
		// A null listener still creates the Done button; its click handling is replaced in onShow.
		builder.setPositiveButton(R.string.T_DONE, null);
		builder.setTitle(R.string.HVAC_EDITOR_TITLE);
		final AlertDialog dialog = builder.create();

		dialog.setOnShowListener(new EditorShowListener(dialog, views, context, settings, listener));

		return dialog;
	}

	/**
	 * Carries the dialog, widgets, settings and caller listener from createEditorDialog to the
	 * save handlers once the dialog is shown.
	 */
	static class EditorShowListener implements OnShowListener {
		final AlertDialog dialog;
		final HvacEditorViews views;
		final android.app.Activity context;
		final ChannelSettings settings;
		final OnUnitSavedListener listener;
		
		EditorShowListener(final AlertDialog dialog, final HvacEditorViews views,
               final Activity context, final ChannelSettings settings, final OnUnitSavedListener listener) {
        	this.dialog = dialog;
        	this.views = views;
        	this.context = context;
        	this.settings = settings;
        	this.listener = listener;
        }

	    @Override
        public void onShow(final DialogInterface dialogInterface) {
	        // Setting the button's own listener bypasses AlertDialog's automatic dismiss, so the
	        // dialog closes only in SaveResultCallback after a successful save.
	        Button saveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// own click handling keeps the dialog open on invalid input
			saveButton.setOnClickListener(new SaveClickListener(this));
        }
	    
	    static class SaveClickListener implements View.OnClickListener {
	    	final EditorShowListener editor;
	    	
	    	SaveClickListener(final EditorShowListener editor) {
	    		this.editor = editor;
	    	}
	    	
			@Override
			public void onClick(final View view) {
				// A name made only of spaces counts as empty after trimming.
				if (editor.views.nameInput.getText().toString().trim().length() == 0) {
					HvacUnitEditorDialog.showToast(editor.context, R.string.ERR_EMPTY_NAME);
					return;
				}
				
				// Switch states are read again because the user may have toggled one after the
				// last spinner change; active is stored as the inverse of the humidity switch.
				editor.settings.broadcast = editor.views.coolAirSwitch.isOpened();
				editor.settings.persistent = editor.views.heatAirSwitch.isOpened();
				editor.settings.locked = editor.views.auxHeatAirSwitch.isOpened();
				editor.settings.encrypted = editor.views.obOnCoolSwitch.isOpened();
				editor.settings.active = !editor.views.usesRhSwitch.isOpened();

				// validate data
				if (!validateConfig(editor.context, editor.settings)) {
					return;
				}

				// The trimmed name and the edited settings form the unit to save; the callback
				// later writes the returned id into this same object.
				final NamedChannel named = new NamedChannel(editor.views.nameInput.getText().toString().trim(), editor.settings);

				final SaveResultCallback callback = new SaveResultCallback(this, named);

				// start saving
				AppManager.addPendingTask(new UnitSaveTask(named, callback));
			}
			
			/**
			 * Handles the save task's result and reaches the dialog and caller listener through
			 * the stored click listener.
			 */
			static class SaveResultCallback implements UnitSaveTask.UnitSaveCallback {
				final SaveClickListener click;
				final NamedChannel unit;
				
				SaveResultCallback(final SaveClickListener click, final NamedChannel unit) {
					this.click = click;
					this.unit = unit;
				}
				
				@Override
				public void onResult(final int id) {
					// A negative id changes nothing and leaves the dialog open for another try. On
					// success the id is stored first, so both the broadcast event and the caller
					// see the saved id.
					if (id >= 0) {
						unit.channel.channelId = id;
						// notify event
						EventBroadcaster.broadcastProfile(unit);
						click.editor.listener.onUnitSaved(unit);
						click.editor.dialog.dismiss();
					}
				}
			}
		}

	}

	/**
	 * Linear identity search over a short array; returns 0 when the type is absent or null, which
	 * is the HVAC_NA position in each array.
	 */
	private static int indexOfType(final HvacType type, final HvacType[] types) {
		for (int i = 0; i < types.length; i++) {
			if (type == types[i]) {
				return i;
			}
		}
		return 0;
	}
}
