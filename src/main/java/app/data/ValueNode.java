package app.data;

import android.content.res.Resources;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.device.DeviceFilter;
import app.device.NumberHelper;
import app.protocol.ClusterList;
import app.script.ScriptValueType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a possibly nested value type parsed from JSON. A node that is not built in
 * refers to a named type of the definition.
 * <br><b>{ID, Type, NativeName, [BuiltinType, ]*{Children, [<i>ValueNode</i>]+}, *{Attributes, [<i>Parameter</i>]+}}</b>
 */
public class ValueNode {
	/**
	 * Pairs a script value type with a ValueType.
	 */
	static class TypeMapping {
		private ValueType type;
		private ScriptValueType valueType;
		public TypeMapping(ScriptValueType valueType, ValueType type) {
			this.valueType = valueType;
			this.type = type;
		}
	}
	// Native names of the ValueType constants, indexed by ordinal
	static private String [] typeNames;
	static private String [] displayNames;
	/**
	 * DateTime, Enumeration, Number, TimeOnly, Device and LanDevice all map to
	 * ScriptValueType.Number, so this mapping cannot be reversed.
	 */
	private static final TypeMapping [] typeMappings = {
			new TypeMapping(ScriptValueType.Boolean, ValueType.Boolean), new TypeMapping(ScriptValueType.Number, ValueType.DateTime),
			new TypeMapping(ScriptValueType.Number, ValueType.Enumeration), new TypeMapping(ScriptValueType.Number, ValueType.Number),
			new TypeMapping(ScriptValueType.Nil, ValueType.Nil), new TypeMapping(ScriptValueType.String, ValueType.String),
			new TypeMapping(ScriptValueType.Number, ValueType.TimeOnly), new TypeMapping(ScriptValueType.List, ValueType.List),
			new TypeMapping(ScriptValueType.Function, ValueType.Function), new TypeMapping(ScriptValueType.Table, ValueType.Table),
			new TypeMapping(ScriptValueType.Number, ValueType.Device), new TypeMapping(ScriptValueType.Number, ValueType.LanDevice),
			new TypeMapping(ScriptValueType.String, ValueType.Action),
	};
	private static ScriptParameter [] emptyAttributes = new ScriptParameter[0];
	private static final ValueNode[] emptyChildren = new ValueNode[0];
	private DeviceDefinition engine;
	private ValueNode parent;
	private ScriptParameter [] attributes;
	private ValueNode [] children;
	private String typeName;
	// Original name used for the field or function parameter
	private String nativeName;
	private int id;
	private boolean builtin;

	static {
		// Runs on first use of the class and needs the application context. The class fails to
		// load if the comma-separated display names do not match ValueType one for one.
		ValueType[] values = ValueType.values();
		typeNames = new String[values.length];
		for (ValueType value : values) {
			typeNames[value.ordinal()] = value.toString();
		}
		Resources res = AppManager.getContext().getResources();
		displayNames = res.getString(R.string.E_SCRIPT_QWHA_TYPES).split(",");
		// With 16 constants the resource must split into exactly 16 names.
		if (displayNames.length != values.length) {
			throw new RuntimeException("QWHAType display names");
		}
	}

	private ValueNode(DeviceDefinition engine, ValueNode parent, String typeName, String nativeName, boolean builtin) {
		children = emptyChildren;
		attributes = emptyAttributes;
		this.engine = engine;
		this.parent = parent;
		this.typeName = typeName;
		this.nativeName = nativeName;
		this.builtin = builtin;
	}

	/**
	 * Exact, case-sensitive match on the constant name; an unknown name throws instead of
	 * returning null.
	 */
	private static ValueType typeFromNativeName(String value) {
		for (int i = 0; i < typeNames.length; i++) {
			if (typeNames[i].equals(value)) {
				return ValueType.values()[i];
			}
		}
		throw new RuntimeException("qwhaTypeFromNativeString");
	}

	/**
	 * Parses a value type with its nested children
	 * @param engine Definition
	 * @param json Source object
	 * @return Parsed type root, or null if the object is malformed
	 */
	public static ValueNode fromJson(DeviceDefinition engine, JSONObject json) {
		ValueNode result = null;
		try {
			// ID is read as a double and truncated, so 3.0 and 3.7 both give 3.
			int id = (int) json.getDouble("ID");
			String typeName = json.getString("Type");
			// BuiltinType defaults to true when the key is absent.
			boolean builtin = json.has("BuiltinType")? json.getBoolean("BuiltinType") : true;
			String nativeName = json.getString("NativeName");
			result = new ValueNode(engine, null, typeName, nativeName, builtin);
			result.id = id;
			ValueNode [] children = emptyChildren;
			if (json.has("Children")) {
				JSONArray gatts = json.getJSONArray("Children");
				if (gatts != null && gatts.length() > 0) {
					children = new ValueNode[gatts.length()];
					for (int i = 0; i < gatts.length(); i++) {
						children[i] = ValueNode.fromJson(engine, gatts.getJSONObject(i));
						if (children[i] == null) {
							// A malformed child makes this object malformed too.
							return null;
						}
						// Each child is parsed as a root, then linked back to this node.
						children[i].parent = result;
					}
				}
			}
			result.children = children;
			if (json.has("Attributes")) {
				ScriptParameter [] attributes = emptyAttributes;
				JSONArray gatts = json.getJSONArray("Attributes");
				if (gatts != null) {
					ArrayList<ScriptParameter> temp = new ArrayList<>();
					for (int i = 0; i < gatts.length(); i++) {
						ScriptParameter inst = ScriptParameter.fromJson(gatts.getJSONObject(i));
						if (inst != null) {
							temp.add(inst);
						}
					}
					if (temp.size() > 0) {
						attributes = temp.toArray(new ScriptParameter[temp.size()]);
					}
				}
				// Attributes stay the empty array when the key is absent or no entry parses.
				result.attributes = attributes;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Preorder numbering: this node takes idCounter, then its children follow, and the next free
	 * id is returned. A root with two leaf children gets 0, 1, 2 and returns 3. Children of an
	 * Enumeration are not numbered.
	 */
	public int assignIdsFrom(int idCounter) {
		id = idCounter++;
		if (getType() != ValueType.Enumeration) {
			for (ValueNode child : children) {
				idCounter = child.assignIdsFrom(idCounter);
			}
		}
		return idCounter;
	}

	/**
	 * Determine whether a built-in type is internal: enumerations and certain virtual devices
	 * @return True if internal
	 */
	public boolean isInternal() {
		// Only built-in nodes are checked here; a reference to a named type returns false.
		if (builtin) {
			ValueType t = getType();
			if (t == ValueType.Enumeration) {
				return true;
			} else if (t == ValueType.VirtualDevice) {
				// The cast requires the VirtualDevice attribute to be a VirtualDeviceParameter;
				// any other attribute type throws ClassCastException.
				ScriptParameter.VirtualDeviceParameter vdType = (ScriptParameter.VirtualDeviceParameter) getAttribute("VirtualDevice");
				if (vdType != null && (vdType.supportsDevice((short) 18) ||
						vdType.supportsDevice((short) 19) ||
						vdType.supportsDevice((short) 20))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Must follow the same traversal as assignIdsFrom, including skipping Enumeration children, so
	 * every assigned id becomes a key. A repeated id overwrites the earlier node.
	 */
	public void collectById(HashMap<Integer, ValueNode> result) {
		result.put(id, this);
		if (getType() != ValueType.Enumeration) {
			for (ValueNode child : children) {
				child.collectById(result);
			}
		}
	}

	/**
	 * Validates supplied value instance against the required type
	 * @param value Input value
	 * @return True if type-checking succeeded
	 */
	public boolean applyTo(ConfigNode value, LocalizedDescriptor context) {
		// Any exception from validateAgainst is printed and turned into false.
		try {
			value.validateAgainst(this, context);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean hasAttribute(String name) {
		return getAttribute(name) != null;
	}

	public ScriptParameter getAttribute(String name) {
		for (ScriptParameter param : attributes) {
			if (param.getName().equals(name)) {
				return param;
			}
		}
		// The node's own attributes take precedence. A non-built-in node then searches its
		// referenced type, which may itself be a reference.
		if (!builtin) {
			// Fall back to the referenced type definition
			return engine.getType(typeName).getAttribute(name);
		} else {
			return null;
		}
	}

	/**
	 * Searches the resolved definition's children by native name; the first match wins.
	 */
	public ValueNode findChild(String hint) {
		for (ValueNode child : getChildren()) {
			if (child.getName().equals(hint)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when absent; hint must not be null.
	 */
	public int indexOfChild(String hint) {
		ValueNode[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			if (hint.equals(children[i].nativeName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * For a reference node, the referenced type's children are returned, not this node's own
	 * array.
	 */
	public ValueNode[] getChildren() {
		return resolveDefinition().children;
	}

	public DeviceFilter createDeviceFilter() {
		ScriptParameter.DeviceTypeParameter deviceType = (ScriptParameter.DeviceTypeParameter) getAttribute("DeviceType");
		if (deviceType == null) {
			return null;
		}
		ClusterList[] types = deviceType.getDeviceTypes();
		return new DeviceFilter.LoadFilter(types);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return nativeName;
	}

	/**
	 * NaN marks an absent attribute; callers test it with Double.isNaN.
	 */
	public double getDefault() {
		ScriptParameter param = getAttribute("Default");
		return param != null? NumberHelper.parseDouble(param.getValue()) : Double.NaN;
	}

	public double getMax() {
		ScriptParameter param = getAttribute("NumberMax");
		return param != null? NumberHelper.parseDouble(param.getValue()) : Double.NaN;
	}

	public double getMin() {
		ScriptParameter param = getAttribute("NumberMin");
		return param != null? NumberHelper.parseDouble(param.getValue()) : Double.NaN;
	}

	public double getStep() {
		ScriptParameter param = getAttribute("NumberStep");
		return param != null? NumberHelper.parseDouble(param.getValue()) : Double.NaN;
	}

	public ValueType getType() {
		// An unknown type name throws from typeFromNativeName.
		return typeFromNativeName(resolveDefinition().typeName);
	}

	public ValueNode resolveDefinition() {
		if (!builtin) {
			return engine.getType(typeName);
		} else {
			return this;
		}
	}

    /**
	 * @return True if the ShowPercentage attribute is present
	 */
	public boolean showsPercentage() {
		return getAttribute("ShowPercentage") != null;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * For a table, returns the first child marked TableHeader; otherwise, or if none is marked,
	 * returns this node.
	 */
	public ValueNode getTableHeaderOrSelf() {
		if (getType() == ValueType.Table) {
			for (ValueNode child : getChildren()) {
				if (child.hasAttribute("TableHeader")) {
					return child;
				}
			}
		}
		return this;
	}

	/**
	 * Determine whether an undefined value is accepted, checking the referenced type too
	 * @return True if the Nullable attribute is present
	 */
	public boolean isNullable() {
		boolean result = hasAttribute("Nullable");
		if (!result && !builtin) {
			result = engine.getType(typeName).hasAttribute("Nullable");
		}
		return result;
	}

	/**
	 * Determine whether this is an unordered list of unique enumeration, device or user items
	 * @return True if unique list
	 */
	public boolean isUniqueDeviceList() {
		// Needs exactly one item type. Unique on the list itself counts only when that item is not
		// a List or Table; Unique on the item always counts.
		if (getType() == ValueType.List && hasAttribute("Unordered")) {
			ValueNode[] nested = getChildren();
			if (nested.length == 1) {
				boolean unique = nested[0].hasAttribute("Unique");
				if (!unique) {
					ValueType t = nested[0].getType();
					if (t != ValueType.List && t != ValueType.Table) {
						unique = hasAttribute("Unique");
					}
				}
				if (unique) {
					ValueType t = nested[0].getType();
					return t == ValueType.Enumeration || t == ValueType.Device || t == ValueType.LanDevice || t == ValueType.User;
				}
			}
		}
		return false;
	}

	/**
	 * @return True if this node is a built-in type rather than a reference to a named type
	 */
	public boolean isBuiltin() {
		return builtin;
	}

	/**
	 * Format a number, using NumberStep when present
	 * @param value Displayed number
	 * @return Formatted number, empty for NaN
	 */
	public String formatValue(double value) {
		if (!Double.isNaN(value)) {
			double step = Double.NaN;
			ScriptParameter param = getAttribute("NumberStep");
			if (param != null) {
				step = NumberHelper.parseDouble(param.getValue());
			}
			return !Double.isNaN(step)? NumberHelper.formatToStep(value, step) : NumberHelper.formatNumber(value);
		} else {
			return "";
		}
	}

	/**
	 * Format a number, using NumberStep when present
	 * @param value Edited number
	 * @return Formatted number, empty for NaN
	 */
	public String formatNumber(double value) {
		// Follows the same step rule as formatValue but with the edit-oriented NumberHelper
		// formatters.
		if (!Double.isNaN(value)) {
			double step = Double.NaN;
			ScriptParameter param = getAttribute("NumberStep");
			if (param != null) {
				step = NumberHelper.parseDouble(param.getValue());
			}
			return !Double.isNaN(step)? NumberHelper.formatToStepUs(value, step) : NumberHelper.formatLocale(value);
		} else {
			return "";
		}
	}

	/**
	 * Clamps to max first, then min, then rounds to step. If min exceeds max, min wins: with max 5
	 * and min 8, a value of 6 becomes 5 and then 8. NaN is returned unchanged.
	 */
	public double clampToRange(double value) {
		if (!Double.isNaN(value)) {
			double limit = getMax();
			if (!Double.isNaN(limit) && value > limit) {
				value = limit;
			}
			limit = getMin();
			if (!Double.isNaN(limit) && value < limit) {
				value = limit;
			}
			limit = getStep();
			if (!Double.isNaN(limit)) {
				value = NumberHelper.roundToStep(value, limit);
			}
		}
		return value;
	}
}
