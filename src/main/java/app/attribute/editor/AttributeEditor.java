/*
 * Binds device attribute entries to rows of the attributes editor activity and lets the user view
 * or change them. The base class defines two hooks: isEditable, called with the activity, the
 * entry and its definition, and bindView, called with a row view and an AttributeValue. Subclasses
 * fall into groups: a range editor that opens a LevelDialog from isEditable, a numeric editor with
 * inline plus, minus and confirm controls, a boolean switch, a device-reference display, and
 * read-only text formatters. Values are read and written through AttributeUtils, and most
 * completed edits finish with activity.resetSelection().
 */
package app.attribute.editor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.QWHAAdminDeviceAttributesEditorActivity;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.DescriptionFormatter;
import app.device.NumberHelper;
import app.device.lookup.HubState;
import app.dialog.LevelDialog;
import app.icon.DeviceIconRenderer;
import app.protocol.AccessEntry;
import app.protocol.NamedChannel;

public class AttributeEditor {
	/**
	 * One row's data handed to bindView: device is the AccessEntry every subclass reads and
	 * writes, attribute is its definition, and disabled greys out and locks the row even when the
	 * editor itself is enabled.
	 */
	public static final class AttributeValue {
		public AccessEntry device;
		public AttributeDef attribute;
		public boolean disabled;
		public AttributeValue(AccessEntry device, AttributeDef attribute, boolean disabled) {
			this.device = device;
			this.attribute = attribute;
			this.disabled = disabled;
		}
	}
	/**
	 * Editor-wide switch that subclasses combine with AttributeValue.disabled, so a row is
	 * interactive only when enabled is true and disabled is false.
	 */
	public boolean enabled;

	/**
	 * Subclass constructors that don't call super explicitly, such as the second RangeEditor
	 * constructor, pass through here and so get enabled set to true.
	 */
	public AttributeEditor() {
		this(true);
	}
	public AttributeEditor(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Default for editors that don't react to a row tap; SwitchEditor keeps it, so its rows report
	 * false and change only through the switch.
	 */
	public boolean isEditable(QWHAAdminDeviceAttributesEditorActivity activity, AccessEntry attribute, AttributeDef attributeDef) {
		return false;
	}


	/**
	 * Each editor below overrides this; the base version throws instead of binding anything.
	 */
	public void bindView(QWHAAdminDeviceAttributesEditorActivity activity, View view,
			AttributeValue data, boolean isExpanded) {
		throw new NullPointerException();
	}

    /**
     * Edits an integer attribute on a displayed scale where shown = raw*factor + offset and one
     * picker step is scale raw units; e.g. min 0, max 200, scale 2, factor 0.5, offset 0 gives a
     * picker from 0 to 100 in steps of 1.
     */
    public static final class RangeEditor extends AttributeEditor {
		/**
		 * Passed negated as the dialog's direction flag.
		 */
		boolean inverted;
		int min, max, scale;
		/**
		 * Raw value read on each isEditable call; it becomes the picker's initial position.
		 */
		int value;
		int pickerLength;
		double factor, offset;

		public RangeEditor(boolean inverted, boolean enabled, int min, int max, int scale, int pickerLength, double factor) {
			super(enabled);
			this.inverted = inverted;
			this.min = min;
			this.max = max;
			this.scale = scale;
			this.factor = factor;
			this.pickerLength = pickerLength;
		}
		public RangeEditor(boolean inverted, int min, int max, int scale, int pickerLength, double factor) {
			this.inverted = inverted;
			this.min = min;
			this.max = max;
			this.scale = scale;
			this.factor = factor;
			this.pickerLength = pickerLength;
		}

		@Override
		public boolean isEditable(final QWHAAdminDeviceAttributesEditorActivity activity, final AccessEntry attribute, AttributeDef attributeDef) {
			if(enabled) {
				// Starting at min means a failed read leaves the dialog at the bottom of the
				// range.
				value = min;
				try {
					value = AttributeUtils.getInt(attribute);
					// a range that allows negatives needs the raw value sign-extended
					if(min < 0) {
						value = AttributeUtils.signExtend(attribute, value);
					}
				} catch (Exception ignored) {
					// Any failure while reading or sign-extending also falls back to min.
					value = min;
				}

				LevelDialog.LevelListener listener = new LevelDialog.LevelListener() {
					@Override
					public void onLevelChanged(double value, LevelDialog.ValueSetter setter) {
						// map the picked value back to the raw attribute range
						int newValue = (int)Math.round((value - offset)/ factor);
						// Rounding then clamping keeps the written value inside the raw range;
						// e.g. factor 0.5, offset 0, picked 101.3 gives 202.6, then 203, then max
						// 200.
						if(newValue < min) newValue = min;
						if(newValue > max) newValue = max;
						AttributeUtils.setIntValue(attribute, newValue);
						activity.resetSelection();
					}
				};

				String name = activity.getString(attributeDef.nameResId);
				double minValue = min*factor + offset;
				double maxValue = max*factor + offset;
				double valueStep = scale*factor;
				// Converted with the same factor and offset as the bounds before being handed to
				// the dialog.
				double lengthLimit = pickerLength*factor + offset;
				double initialValue = value*factor + offset;

				// Shown from inside isEditable, so the tap that asks whether the row is editable
				// is what opens the picker.
				LevelDialog.createDialog(activity, name, minValue, maxValue, valueStep,
						lengthLimit, !inverted, true, initialValue, 32, listener).dialog.show();
				return true;
			}
			// A disabled range editor also reports true, but opens no dialog.
			return true;
		}

		@Override
		public void bindView(
			QWHAAdminDeviceAttributesEditorActivity activity,
			View view,
			AttributeValue data,
			boolean isExpanded) {

			AccessEntry attribute = data.device;

			View numberEditor = view.findViewById(R.id.numberEditor);
			View editConfirm = view.findViewById(R.id.editConfirm);
			View rightGroup = view.findViewById(R.id.layoutRight);
			
			TextView attrValue = (TextView) view.findViewById(R.id.txtAttrValue);

			rightGroup.setVisibility(View.VISIBLE);
			attrValue.setVisibility(View.VISIBLE);
			view.findViewById(R.id.rightButtonImage).setVisibility(View.GONE);

			// Text colour reflects whether both the editor and the row allow editing.
			try {
				attrValue.setTextColor(
					enabled && !data.disabled?
					ContextCompat.getColor(activity, R.color.object_text_enabled) :
					ContextCompat.getColor(activity, R.color.object_text_disabled)
				);

				int intValue = AttributeUtils.getInt(attribute);
				String valueStr = "";
				// Raw values outside [min,max] show as empty text; the check uses the plain getInt
				// value, not the sign-extended one. E.g. raw 45, factor 0.1, scale 5, offset 0
				// shows 4.5 formatted to step 0.5.
				if(intValue >= min && intValue <= max) {
					double value = intValue * factor + offset;
					valueStr = NumberHelper.formatToStep(value, factor * scale);
				}
				attrValue.setText(valueStr);
				
			} catch (Exception ex) {
				// If the read fails, setText is never reached and the view keeps whatever text it
				// held before.
				ex.printStackTrace();
			}

			// The inline number editor stays hidden because range values change only through the
			// dialog opened by isEditable.
			numberEditor.setVisibility(View.GONE);
			editConfirm.setVisibility(View.GONE);
			view.findViewById(R.id.rightButtonImage).setVisibility(View.GONE);

			return;
		}
	}
	/**
	 * Edits the attribute inline in an expanded row, limited to [min,max] and rounded to step;
	 * values are stored with an (int) cast, so any fractional part is truncated when written.
	 */
	public static final class NumericEditor extends AttributeEditor {
		public double min, max, step;

		public NumericEditor(boolean enabled, double min, double max, double step) {
			super(enabled);
			this.min = min;
			this.max = max;
			this.step = step;
		}
		@Override
		public boolean isEditable(QWHAAdminDeviceAttributesEditorActivity activity, AccessEntry attribute, AttributeDef attributeDef) {
			// Returns true with no side effects; the editing controls come from bindView when the
			// row is expanded.
			return true;
		}

		@Override
		public void bindView(
			QWHAAdminDeviceAttributesEditorActivity activity,
			View view,
			AttributeValue data,
			boolean isExpanded) {

			AccessEntry attribute = data.device;

			View numberEditor = view.findViewById(R.id.numberEditor);
			View editConfirm = view.findViewById(R.id.editConfirm);
			View rightGroup = view.findViewById(R.id.layoutRight);
			
			TextView attrValue = (TextView) view.findViewById(R.id.txtAttrValue);

			rightGroup.setVisibility(View.VISIBLE);
			attrValue.setVisibility(View.VISIBLE);
			view.findViewById(R.id.rightButtonImage).setVisibility(View.GONE);

			try {
				attrValue.setTextColor(
					enabled && !data.disabled?
					ContextCompat.getColor(activity, R.color.object_text_enabled) :
					ContextCompat.getColor(activity, R.color.object_text_disabled)
				);
    			attrValue.setText(NumberHelper.formatToStep(AttributeUtils.getInt(attribute), step));
    			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			
			// Inline controls appear only for an enabled editor, an expanded row and a row not
			// marked disabled; otherwise they are hidden.
			if(enabled && isExpanded && !data.disabled) {
				numberEditor.setVisibility(View.VISIBLE);
				editConfirm.setVisibility(View.VISIBLE);
				
				final Button plusButton = (Button) view.findViewById(R.id.btnPlus);
				final Button minusButton = (Button) view.findViewById(R.id.btnMinus);
				
				final View confirmButton = view.findViewById(R.id.btnConfirm);
				final EditText input = (EditText) view
						.findViewById(R.id.txtNumberValue);
				
				try{
					input.setText(NumberHelper.formatToStep(
						AttributeUtils.getInt(attribute), step
					));
				}catch(Exception ex){
					// If the attribute can't be read, the field starts at min.
					input.setText(NumberHelper.formatToStep(min, step));
				}
				input.requestFocus();
				
				// setOnClickListener replaces any listener from an earlier bind, so a reused row's
				// buttons act only on the current attribute.
				plusButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Text that parseNumber reports as NaN is ignored. Plus writes to the
						// attribute at once but, unlike confirm, doesn't call resetSelection; e.g.
						// min 0, max 10, step 2 and input 9 gives 11, clamped to 10, then rounded
						// to step, shown and written.
						double p = NumberHelper.parseNumber(input.getText().toString());
						if(!Double.isNaN(p)){
							p += step;
							// Only the upper bound is applied here, so a typed value far below min
							// can still stay below min after one press.
							p = p>max?max:p;
							p = NumberHelper.roundToStep(p, step);
							input.setText(NumberHelper.formatToStep(p, step));
							AttributeUtils.setIntValue(attribute, (int)p);
						}
					}
				});
				minusButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						double p = NumberHelper.parseNumber(input.getText().toString());
						if(!Double.isNaN(p)){
							p -= step;
							// Mirror of plus: only the lower bound is applied.
							p = p<min?min:p;
							p = NumberHelper.roundToStep(p, step);
							input.setText(NumberHelper.formatToStep(p, step));
							AttributeUtils.setIntValue(attribute, (int)p);
						}
					}
				});
				
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm clamps to both bounds before rounding, writes, then calls
						// resetSelection; e.g. typed -3 with min 0 is written as 0.
						double p = NumberHelper.parseNumber(input.getText().toString());
						if(Double.isNaN(p)) return;
						p = p>max?max:p;
						p = p<min?min:p;
						p = NumberHelper.roundToStep(p, step);
						AttributeUtils.setIntValue(attribute, (int)p);
						activity.resetSelection();
					}
				});
			} else {
				numberEditor.setVisibility(View.GONE);
				editConfirm.setVisibility(View.GONE);
			}

			view.findViewById(R.id.rightButtonImage).setVisibility(View.GONE);
		}

	}

	/**
	 * Read-only rows whose text comes entirely from formatValue; subclasses only turn the value
	 * into a string.
	 */
	public static abstract class TextAttributeEditor extends AttributeEditor {
		// read-only display: always constructed disabled
		public TextAttributeEditor(boolean enabled) {
			super(false);
		}
		/**
		 * Each subclass here catches its own failures and returns "Error" instead of throwing.
		 */
		public abstract String formatValue(AccessEntry attribute, AttributeDef attributeDef);

		@Override
		public boolean isEditable(QWHAAdminDeviceAttributesEditorActivity activity, AccessEntry attribute, AttributeDef attributeDef) {
			// Reports true although bindView adds no editing controls.
			return true;
		}

		@Override
		public void bindView(
			QWHAAdminDeviceAttributesEditorActivity activity,
			View view,
			AttributeValue data,
			boolean isExpanded) {

			AccessEntry attribute = data.device;

			View numberEditor = view.findViewById(R.id.numberEditor);
			View editConfirm = view.findViewById(R.id.editConfirm);
			View rightGroup = view.findViewById(R.id.layoutRight);
			
			TextView attrValue = (TextView) view.findViewById(R.id.txtAttrValue);

			rightGroup.setVisibility(View.VISIBLE);
			attrValue.setVisibility(View.VISIBLE);
			view.findViewById(R.id.rightButtonImage).setVisibility(View.GONE);

			try {
				// Always the disabled colour, whatever enabled and data.disabled say.
				attrValue.setTextColor(ContextCompat.getColor(activity, R.color.object_text_disabled));
				attrValue.setText(formatValue(attribute, data.attribute));

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			numberEditor.setVisibility(View.GONE);
			editConfirm.setVisibility(View.GONE);
			view.findViewById(R.id.rightButtonImage).setVisibility(View.GONE);
		}
}


	/**
	 * Shows a boolean attribute as a SwitchView; each toggle writes the new value and calls
	 * resetSelection.
	 */
	public static final class SwitchEditor extends AttributeEditor {
		public SwitchEditor(boolean enable) {
			super(enable);
		}


		@Override
		public void bindView(
			QWHAAdminDeviceAttributesEditorActivity activity,
			View view,
			final AttributeValue data,
			boolean isExpanded) {

			
			final View numberEditor = view.findViewById(R.id.numberEditor);
			final View editConfirm = view.findViewById(R.id.editConfirm);
			final View rightGroup = view.findViewById(R.id.layoutRight);
			
			numberEditor.setVisibility(View.GONE);
			editConfirm.setVisibility(View.GONE);
			rightGroup.setVisibility(View.VISIBLE);
			
			view.findViewById(R.id.numberEditor).setVisibility(View.GONE);
			// Value text and device icon are hidden because the switch itself shows the state.
			view.findViewById(R.id.deviceIcon).setVisibility(View.GONE);
			view.findViewById(R.id.txtAttrValue).setVisibility(View.GONE);
			view.findViewById(R.id.rightButtonImage).setVisibility(View.VISIBLE);
			view.findViewById(R.id.possibleButtons).setVisibility(View.VISIBLE);
			view.findViewById(R.id.deviceIcon).setVisibility(View.GONE);

			SwitchView switchView = (SwitchView) view.findViewById(R.id.btnBoolean);
			switchView.setVisibility(View.VISIBLE);
			// Toggling is possible only when the editor is enabled and the row isn't disabled.
			switchView.setEnabled(enabled && !data.disabled);

			try {
				final AccessEntry attribute = data.device;
				// The current value is applied before the new listener is attached.
				switchView.setOpened(AttributeUtils.getBoolValue(attribute));
				switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
					
					@Override
					public void onOpened(SwitchView v) {
						AttributeUtils.setBoolValue(attribute, true);
						activity.resetSelection();
						
					}
					
					@Override
					public void onClosed(SwitchView v) {
						AttributeUtils.setBoolValue(attribute, false);
						activity.resetSelection();	
					}
				});
			} catch (Exception ignored) {
				// If the value can't be read, the switch is hidden so no state is shown or
				// toggled.
				switchView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the endpoint whose id is stored in the attribute, as its name and icon; constructed
	 * disabled and binds no controls.
	 */
	public static class DeviceEditor extends AttributeEditor {
		public DeviceEditor() {
			super(false);
		}
		@Override
		public boolean isEditable(QWHAAdminDeviceAttributesEditorActivity activity, AccessEntry attribute, AttributeDef attributeDef) {
			return true;
		}

		@Override
		public void bindView(
			QWHAAdminDeviceAttributesEditorActivity activity,
			View view,
			AttributeValue data,
			boolean isExpanded) {

			AccessEntry attribute = data.device;

			View numberEditor = view.findViewById(R.id.numberEditor);
			View editConfirm = view.findViewById(R.id.editConfirm);
			View rightGroup = view.findViewById(R.id.layoutRight);
			
			TextView attrValue = (TextView) view.findViewById(R.id.txtAttrValue);
			
			numberEditor.setVisibility(View.GONE);
			editConfirm.setVisibility(View.GONE);
			rightGroup.setVisibility(View.VISIBLE);
			attrValue.setVisibility(View.VISIBLE);
			
			view.findViewById(R.id.rightButtonImage).setVisibility(View.VISIBLE);
			
			final ImageView deviceIcon 
				= (ImageView) view.findViewById(R.id.deviceIcon);
			View possibleButtons = view.findViewById(R.id.possibleButtons);
			
			possibleButtons.setVisibility(View.GONE);
			boolean clearItem = false;
			
			try {
				int id = AttributeUtils.getInt(attribute);
				// Ids 0 and -1 mean no device is referenced and produce a blank row.
				if (id == 0 || id == -1)
					clearItem = true;
				else {
					BaseDevice dev = HubState.getEndpointById(id);
					attrValue
						.setTextColor(ContextCompat
							.getColor(activity, R.color.object_text_disabled));
					attrValue.setText(HubState.getEntityName(dev));
					deviceIcon.setImageBitmap(DeviceIconRenderer.getIconFor(dev));
					deviceIcon.setVisibility(View.VISIBLE);
				}
			} catch(Exception ex){
				// A failed read, lookup or icon render is treated the same as no device.
				clearItem = true;
			}
			
			// Clearing both text and bitmap makes a reused row that showed a device earlier
			// display nothing.
			if(clearItem){
				deviceIcon.setVisibility(View.GONE);
				attrValue.setText("");
				deviceIcon.setImageBitmap(null);
			}
		}
	}


	public static class ErrorCodeEditor extends TextAttributeEditor {
		public ErrorCodeEditor() {
			super(false);
		}

		@Override
		public String formatValue(AccessEntry attribute, AttributeDef attributeDef) {
			try {
				String res = "Error";
				int id = AttributeUtils.getInt(attribute);
				// Only the low 16 bits are used, and the short cast makes values from 0x8000 up
				// negative: 0x18001 becomes 0x8001, then -32767. A null resource id leaves the
				// text "Error".
				Integer errorCodeStringId = ClusterRegistry.getClusterNameRes((short) (id & 0xFFFF));
				if(errorCodeStringId != null) {
					res = AppManager.getStringById(errorCodeStringId);
				}
				return res;
			} catch(Exception ex){
				return "Error";
			}
		}
	}

	public static class RawValueEditor extends TextAttributeEditor {
		public RawValueEditor() {
			super(false);
		}

		@Override
		public String formatValue(AccessEntry attribute, AttributeDef attributeDef) {
			try {
				// Narrowing the long to int keeps its low 32 bits, e.g. 0x100000002L becomes 2
				// before formatting.
				int id = (int)AttributeUtils.getLong(attribute);
				return DescriptionFormatter.formatVersion(id);
			} catch(Exception ex){
				return "Error";
			}
		}
	}

	public static class HvacTypeEditor extends TextAttributeEditor {
		public HvacTypeEditor() {
			super(false);
		}

		@Override
		public String formatValue(AccessEntry attribute, AttributeDef attributeDef) {
			try {
				int typeEndpoint = AttributeUtils.getInt(attribute);
				// Profile name when the lookup finds one, otherwise the HVAC_TYPE_NA string.
				NamedChannel profile = HubState.getProfile(typeEndpoint);
				if(profile != null) {
					return profile.name;
				}
				return AppManager.getStringById(R.string.HVAC_TYPE_NA);
			} catch(Exception ex){
				return "Error";
			}
		}
	}


	public static class OtaImageEditor extends TextAttributeEditor {
		public OtaImageEditor() {
			super(false);
		}

		@Override
		public String formatValue(AccessEntry attribute, AttributeDef attributeDef) {
			try {
				int id = AttributeUtils.getInt(attribute);
				// Parity picks the string: even gives LO, odd gives HI; Java's remainder for a
				// negative odd number is -1, so -3 also gives HI.
				if (id % 2 == 0)
					return AppManager.getStringById(R.string.OTA_IMAGE_LO);
				else
					return AppManager.getStringById(R.string.OTA_IMAGE_HI);
			} catch(Exception ex){
				return "Error";
			}
		}
	}


	public static class SwitchTypeEditor extends TextAttributeEditor {
		public SwitchTypeEditor() {
			super(false);
		}

		@Override
		public String formatValue(AccessEntry attribute, AttributeDef attributeDef) {
			try {
				int id = AttributeUtils.getInt(attribute);
				// 0 maps to toggle, 1 to momentary, 2 to rocker, and any other value to the NA
				// string.
				if (id == 2)
					return AppManager.getStringById(R.string.QWHA_SWITCH_TYPE_ROCKER);
				else if (id == 0)
					return AppManager.getStringById(R.string.QWHA_SWITCH_TYPE_TOGGLE);
				else if (id == 1)
					return AppManager.getStringById(R.string.QWHA_SWITCH_TYPE_MOMENTARY);
				else
					return AppManager.getStringById(R.string.QWHA_SWITCH_TYPE_NA);

			} catch (Exception ex) {
				return "Error";
			}
		}
	}
}
