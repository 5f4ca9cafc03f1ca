/*
 * Defines typed script settings, each holding a name, label, value and description. fromTypeName
 * maps a setting key to its subclass, and fromSetting and fromJson fill the value from a key/value
 * pair. Subclasses fix the name and a default value, and some change how values are read or
 * accepted: numeric ones keep only parseable numbers, flag ones report a fixed true text, and
 * device ones decode cluster entries through parseDeviceEntry. Labels come from the app's string
 * resources where one is given.
 */
package app.data;

import app.device.MeasureType;
import app.device.Unit;

import app.protocol.ClusterList;
import app.protocol.LoadMode;
import app.protocol.StringPair;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScriptParameter {

	private String name;
	private String label;
	private String value;
	private String description;

	public ScriptParameter(String name, String label, String value, String description) {
		this.name = name;
		this.label = label;
		this.value = value;
		this.description = description;
	}

	public static ScriptParameter fromSetting(StringPair info) {
		// An unknown key gives null and no value is set.
		ScriptParameter p = ScriptParameter.fromTypeName(info.key);
		if (p != null)
			p.setValue(info.value);
		return p;
	}

	public static ScriptParameter fromTypeName(String key) {
		// Keys match exactly and case-sensitively; e.g. "numbermin" returns null.
		if (key == null)
			return null;

		if (key.equals("FunctionSingleton"))
			return new FunctionSingletonParameter();
		if (key.equals("NumberMin"))
			return new NumberMinParameter();
		if (key.equals("NumberMax"))
			return new NumberMaxParameter();
		if (key.equals("NumberStep"))
			return new NumberStepParameter();
		if (key.equals("Nullable"))
			return new NullableParameter();
		if (key.equals("ShowPercentage"))
			return new ShowPercentageParameter();
		if (key.equals("Dependency"))
			return new DependencyParameter();
		if (key.equals("Library"))
			return new LibraryParameter();
		if (key.equals("Default"))
			return new DefaultParameter();
		if (key.equals("Unique"))
			return new UniqueParameter();
		if (key.equals("SizeMin"))
			return new SizeMinParameter();
		if (key.equals("SizeMax"))
			return new SizeMaxParameter();
		if (key.equals("TableHeader"))
			return new TableHeaderParameter();
		if (key.equals("CustomAccess"))
			return new CustomAccessParameter();
		if (key.equals("RequireInit"))
			return new RequireInitParameter();
		if (key.equals("NumberUnit"))
			return new NumberUnitParameter();
		if (key.equals("VirtualDevice"))
			return new VirtualDeviceParameter();
		if (key.equals("Enum"))
			return new EnumParameter();
		if (key.equals("DeviceType"))
			return new DeviceTypeParameter();
		if (key.equals("Unordered"))
			return new UnorderedParameter();
		if (key.equals("PhysicalQuantity"))
			return new PhysicalQuantityParameter();

		return null;
	}

	public static ScriptParameter fromJson(JSONObject entry) {
		ScriptParameter setting = null;
		try {
			String key = entry.get("Name").toString();
			// The value goes through toString, so a JSON number 10 becomes "10"; a missing Name or
			// Value is printed and null is returned.
			String value = entry.get("Value").toString();
			setting = fromSetting(new StringPair(
					key,
					value));
		} catch (JSONException je) {
			je.printStackTrace();
		}

		return setting;
	}

	public static ClusterList parseDeviceEntry(String value) throws Exception {
		// Expects "mode,clusterHex,typeHex|typeHex"; e.g. "1,0006,0100|0101" gives mode index 1,
		// cluster 0x0006 and types 0x0100 and 0x0101.
		String[] parts = value.split(",");
		if (parts.length != 3)
			throw new Exception("QWHAScriptVirtualDeviceType");

		short loadMode = Short.parseShort(parts[0]);
		// Hex is parsed as an int and then narrowed, so "FFFF" (65535) becomes -1 as a short.
		short clusterId = (short)Integer.parseInt(parts[1], 16);
		String[] deviceNames = parts[2].split("\\|");
		short[] deviceTypes = new short[deviceNames.length];
		for (int i = 0; i < deviceTypes.length; i++) {
			deviceTypes[i] = (short)Integer.parseInt(deviceNames[i], 16);
		}

		// A mode index outside LoadMode's range throws; the callers here catch any Exception.
		return new ClusterList(LoadMode.values()[loadMode], clusterId,
				deviceTypes);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// The string form is the label, not the value.
		return label;
	}

	public static class PhysicalQuantityParameter extends ScriptParameter {
		public PhysicalQuantityParameter() {
			super("PhysicalQuantity", "", "", "");
			// Defaults to the temperature unit's text; getPhysicalQuantity returns null once the
			// value no longer parses.
			setValue(Unit.forMeasure(MeasureType.Temperature).toString());
		}

		public Unit getPhysicalQuantity() {
			try {
				return Unit.parse(getValue());
			} catch (Exception exc) {
				return null;
			}
		}
	}

	public static class UnorderedParameter extends TextParameter {
		public UnorderedParameter() {
			super("Unordered",
					"",
					"");
		}
	}

	public static class EnumParameter extends ScriptParameter {
		public EnumParameter() {
			super("Enum",
					"Enum", "", "");
		}
	}

	public static class VirtualDeviceParameter extends ScriptParameter {
		public VirtualDeviceParameter() {
			super("VirtualDevice", "", "", "");
		}

		public ClusterList getVirtualDeviceInfo() {
			try {
				return parseDeviceEntry(this.getValue());
			} catch (Exception exc) {
				return null;
			}
		}

		public boolean supportsDevice(short deviceType) {
			try {
				ClusterList info = getVirtualDeviceInfo();
				// A value that fails to parse leaves info null, and the resulting exception is
				// caught, so the answer is false.
				for (int i = 0; i < info.clusterIds.length; i++) {
					if (info.clusterIds[i] == deviceType) {
						return true;
					}
				}
			} catch (Exception exc) {
			}
			return false;
		}
	}

	public static class DeviceTypeParameter extends ScriptParameter {
		public DeviceTypeParameter() {
			super("DeviceType",
					"", "", "");
		}

		public ClusterList[] getDeviceTypes() {
			ArrayList<ClusterList> types = new ArrayList<ClusterList>();
			String inValue = getValue();
			// Entries are separated by "$" and malformed ones are skipped; e.g. "1,0006,0100$bad"
			// yields one list, and an empty value yields an empty array.
			String[] entries = inValue.split("\\$");
			for (int i = 0; i < entries.length; i++) {
				try {
					types.add(parseDeviceEntry(entries[i]));
				} catch (Exception exc) {
				}
			}
			return types.toArray(new ClusterList[types.size()]);
		}
	}

	public static class SizeMaxParameter extends NumericParameter {
		public SizeMaxParameter() {
			super("SizeMax",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_SIZE_MAX), "9999", "");
		}
	}

	public static class SizeMinParameter extends NumericParameter {
		public SizeMinParameter() {
			super("SizeMin",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_SIZE_MIN), "1", "");
		}
	}

	public static class NumberStepParameter extends NumericParameter {
		public NumberStepParameter() {
			super("NumberStep",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_STEP), "1", "");
		}
	}

	public static class NumberMaxParameter extends NumericParameter {
		public NumberMaxParameter() {
			super("NumberMax",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_MAX), "255", "");
		}
	}

	public static class NumberMinParameter extends NumericParameter {
		public NumberMinParameter() {
			super("NumberMin",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_MIN), "0", "");
		}
	}

	public abstract static class NumericParameter extends ScriptParameter {
		public NumericParameter(String name, String label, String value,
								String description) {
			super(name, label, value, description);
		}

		// Only values that parse as a number are accepted
		@Override
		public void setValue(String value) {
			try {
				// Non-numeric or null input throws here and is swallowed, so the previous value
				// stays; e.g. "abc" leaves NumberMax at its default "255".
				Double.parseDouble(value);
				super.setValue(value);
			} catch (Exception e) {
			}
		}
	}

	public static class DefaultParameter extends ScriptParameter {
		public DefaultParameter() {
			super("Default",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_DEFAULT), "", "");
		}
	}

	public static class NumberUnitParameter extends ScriptParameter {
		public NumberUnitParameter() {
			super("NumberUnit",
					"NumberUnit", "", "");
		}
	}

	public static class RequireInitParameter extends TextParameter {
		public RequireInitParameter() {
			super("RequireInit",
					"RequireInit", "");
		}
	}

	public static class CustomAccessParameter extends ScriptParameter {
		public CustomAccessParameter() {
			super("CustomAccess",
					"CustomAccess", "", "");
		}
	}

	public static class TableHeaderParameter extends TextParameter {
		public TableHeaderParameter() {
			super(
					"TableHeader",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_TABLE_HEADER), "");
		}
	}

	public static class UniqueParameter extends TextParameter {
		public UniqueParameter() {
			super("Unique",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_UNIQUE), "");
		}
	}

	public static class LibraryParameter extends TextParameter {
		public LibraryParameter() {
			super("Library",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_LIBRARY), "");
		}
	}

	public static class ShowPercentageParameter extends TextParameter {
		public ShowPercentageParameter() {
			super("ShowPercentage",
					"ShowPercentage", "");
		}
	}

	public static class NullableParameter extends TextParameter {
		public NullableParameter() {
			super(
					"Nullable",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_NULLABLE), "");
		}
	}

	public static class FunctionSingletonParameter extends TextParameter {
		public FunctionSingletonParameter() {
			super(
					"FunctionSingleton",
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_SINGLETON),
					AppManager.getContext().getResources()
							.getString(R.string.P_SCRIPT_SINGLETON_DESC));
		}
	}

	// Flag parameter: always reports the "true" text and ignores assignments
	public static class TextParameter extends ScriptParameter {

		public TextParameter(String name, String label, String description) {
			// The stored value stays empty, since both accessors are overridden below.
			super(name, label, "", description);
		}

		@Override
		public String getValue() {
			return AppManager.getContext().getResources()
					.getString(R.string.P_TEXT_TRUE);
		}

		@Override
		public void setValue(String value) {
		}
	}

	public static class DependencyParameter extends ScriptParameter {
		public DependencyParameter() {
			super(
					"Dependency",
					AppManager.getContext().getResources()
							.getString(R.string.T_DEPENDENCY), "", "");
		}
	}
}
