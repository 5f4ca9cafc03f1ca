package app.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function definition parsed from JSON.
 * <br>Object structure:
 * <br><b>{NativeName, Parameters[<i>ValueNode</i>]+, Reserved}</b>
 * <br><b>*{Attributes, [<i>Parameter</i>]+}</b>
 */
public class FunctionSpec {
	private static ScriptParameter [] EMPTY_ATTRIBUTES = new ScriptParameter[0];
	private DeviceDefinition engine;
	private ScriptParameter [] attributes = EMPTY_ATTRIBUTES;
	private String nativeName;
	private ValueNode [] parameters;
	private boolean reserved;

	private FunctionSpec(DeviceDefinition engine, String nativeName, ValueNode [] parameters, boolean reserved) {
		this.engine = engine;
		this.nativeName = nativeName;
		this.parameters = parameters;
		this.reserved = reserved;
	}

	/**
	 * Returns null when Parameters, Reserved or NativeName is missing or mistyped, or a parameter
	 * is malformed. Attributes that do not parse are skipped, and if none remain the shared empty
	 * array is kept.
	 */
	public static FunctionSpec fromJson(DeviceDefinition engine, JSONObject json) {
		FunctionSpec result = null;
		ValueNode [] values;
		try {
			JSONArray params = json.getJSONArray("Parameters");
			boolean reserved = json.getBoolean("Reserved");
			int count = params.length();
			values = new ValueNode[count];
			for (int i = 0; i < count; i++) {
				values[i] = ValueNode.fromJson(engine, params.getJSONObject(i));
				if (values[i] == null) {
					return null;
				}
			}
			ScriptParameter [] attributes = EMPTY_ATTRIBUTES;
			if (json.has("Attributes")) {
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
			}
			result = new FunctionSpec(engine, json.getString("NativeName"), values, reserved);
			result.attributes = attributes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Validates the supplied parameter list against the types required for function
	 * @param params Function invocation parameters
	 * @return True if type-checking succeeds
	 */
	public boolean validateArguments(ConfigNode [] params, LocalizedDescriptor context) {
		// A length mismatch is tolerated in either direction; only the common prefix is
		// type-checked below.
		if (params.length < parameters.length) {
			// Missing trailing parameters must all be nullable
			for (int i = params.length; i < parameters.length; i++) {
				if (!parameters[i].isNullable()) {
					return false;
				}
			}
		} else if (params.length > parameters.length) {
			// Surplus arguments must have no value
			for (int i = parameters.length; i < params.length; i++) {
				if (params[i].getValue() != null) {
					return false;
				}
			}
		}
		try {
			// With 3 parameters and 5 arguments, indices 0-2 are checked here; arguments 3 and 4
			// only had to carry no value.
			int count = Math.min(parameters.length, params.length);
			for (int i = 0; i < count; i++) {
				if (!parameters[i].applyTo(params[i], context)) {
					return false;
				}
			}
		} catch (Exception e) {
			// Any exception during a check counts as a failed validation rather than propagating.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean hasAttribute(String name) {
		for (ScriptParameter param : attributes) {
			if (param.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ids are renumbered first so the index keys match the current parameter tree. The localized
	 * context is used when it parses, otherwise a default one named after nativeName.
	 */
	public LocalizedDescriptor createInstance(ScriptDescriptor descriptor, String locale, JSONObject localization) {
		assignIds();
		HashMap<Integer, ValueNode> index = new HashMap<>();
		for (int i = 0; i < parameters.length; i++) {
			parameters[i].collectById(index);
		}
		LocalizedDescriptor context = LocalizedDescriptor.parseLocalized(descriptor, localization, index);
		if (context == null) {
			context = new LocalizedDescriptor(descriptor, locale, nativeName, nativeName);
		}
		// Register values that the context does not contain yet
		for (ValueNode value : index.values()) {
			if (context.findValue(value) == null) {
				context.addValue(value);
			}
		}
		return context;
	}

	public String getNativeName() {
		return nativeName;
	}

	public ValueNode [] getParameters() {
		return parameters;
	}

	/**
	 * One argument per parameter, each starting with a null value.
	 */
	public ConfigNode [] createArguments(LocalizedDescriptor context) {
		ConfigNode [] result = new ConfigNode[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			result[i] = new ConfigNode(context, null, parameters[i]);
		}
		return result;
	}

	/**
	 * Numbers all parameters depth-first from 0 in one sequence, so ids are unique across the
	 * whole function.
	 */
	public void assignIds() {
		int idCounter = 0;
		for (ValueNode value : parameters) {
			idCounter = value.assignIdsFrom(idCounter);
		}
	}
}
