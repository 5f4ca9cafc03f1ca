/*
 * Builds the per-locale descriptor of one function or type from JSON, holding an EnumOption for
 * each ValueNode it describes. createFromList resolves the entry's "Name" among the device's
 * function specs and lets that spec build the instance. createFromType numbers the named type's
 * node tree, collects an id map, parses the entry against it with parseLocalized and then adds a
 * default value for every node the JSON left out. findValue and findValueByType look values up by
 * node id with a linear scan.
 */
package app.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Localized entry of a script description: its names plus one EnumOption per type, keyed by
 * ValueNode.
 */
public class LocalizedDescriptor {

	private ScriptDescriptor descriptor;
	private String locale;
	private String name;
	private String displayName;
	private String description;
	private HashMap<ValueNode, EnumOption> valuesByParameter = new HashMap<ValueNode, EnumOption>();

	public LocalizedDescriptor(ScriptDescriptor descriptor, String locale,
							   String name, String displayName) {
		this.descriptor = descriptor;
		this.locale = locale;
		this.name = name;
		this.displayName = displayName;
		description = "";
	}

	static LocalizedDescriptor parseLocalized(ScriptDescriptor descriptor,
											  JSONObject jo,
											  HashMap<Integer, ValueNode> typeMap) {
		LocalizedDescriptor enode = null;
		try {
			String locale = jo.getString("Locale");
			String name = jo.getString("Name");
			String def = jo.getString("Description");
			// DisplayName is optional and falls back to Name; Locale, Name, Description and List
			// are required, and a missing one is printed and ends parsing.
			String displayName = jo.optString("DisplayName", null);
			if (displayName == null)
				displayName = name;

			// Once enode exists, a JSON error later in the List loop returns it with only the
			// values parsed so far; an error before this point returns null.
			enode = new LocalizedDescriptor(descriptor, locale, name,
					displayName);
			enode.name = name;
			enode.description = def;

			JSONArray arr = jo.getJSONArray("List");
			for (int i = 0; i < arr.length(); i++) {
				EnumOption value = EnumOption
						.parseOption(arr.getJSONObject(i), typeMap);
				if (value != null)
					enode.valuesByParameter.put(value.getParameter(), value);
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		return enode;
	}

	static LocalizedDescriptor createFromList(ScriptDescriptor descriptor,
											  String locale, JSONObject jo, DeviceDefinition device) {
		LocalizedDescriptor lparam = null;

		String name = null;
		try {
			name = jo.getString("Name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A name with no function spec on the device makes this method return null.
		FunctionSpec td = device.getFunction(name);
		if (td != null) {
			lparam = td.createInstance(descriptor, locale, jo);
		}

		return lparam;
	}

	static LocalizedDescriptor createFromType(ScriptDescriptor descriptor,
											  String locale, JSONObject jo, DeviceDefinition device) {
		LocalizedDescriptor tp = null;

		String name = null;
		try {
			name = jo.getString("Name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ValueNode td = device.getType(name);
		if (td != null) {
			// Ids are numbered from 0 before the map is collected, and parseOption resolves each
			// JSON "Type" against this map, so the JSON ids are read in this numbering.
			td.assignIdsFrom(0);
			HashMap<Integer, ValueNode> typeMap = new HashMap<Integer, ValueNode>();
			td.collectById(typeMap);

			tp = LocalizedDescriptor.parseLocalized(descriptor, jo, typeMap);
			if (tp == null) {
				// Fallback when parsing fails: the requested name is both name and display name
				// and this locale argument is used, whereas a parsed entry takes its locale from
				// the JSON.
				tp = new LocalizedDescriptor(descriptor, locale, name, name);
			}

			// Every type gets a value, even when the JSON lists none for it
			Collection<ValueNode> nks = typeMap.values();
			for (ValueNode k : nks) {
				// findValue compares ids, so a node already described in the JSON keeps its
				// option; e.g. with ids 0 to 3 and only 1 described, nodes 0, 2 and 3 get a
				// default.
				EnumOption e = tp.findValue(k);
				if (e == null) {
					tp.addValue(k);
				}
			}
		}
		return tp;
	}

	public void addValue(ValueNode parameter) {
		if (!valuesByParameter.containsKey(parameter)) {
			// Default option: the node's own name, an empty description and no children.
			EnumOption parvalue = new EnumOption(parameter,
					parameter.getName(), "", false);
			valuesByParameter.put(parameter, parvalue);
		}
	}

	/**
	 * Matches by id rather than object identity, so a ValueNode with the same id finds the stored
	 * value.
	 */
	public EnumOption findValue(ValueNode parameter) {
		if (valuesByParameter == null || valuesByParameter.size() == 0)
			return null;

		Set<ValueNode> keys = valuesByParameter.keySet();
		Iterator<ValueNode> keyIterator = keys.iterator();
		while (keyIterator.hasNext()) {
			ValueNode key = keyIterator.next();
			if (key.getId() == parameter.getId()) {
				return valuesByParameter.get(key);
			}
		}
		return null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public EnumOption findValueByType(int typeId) {
		Set<Map.Entry<ValueNode, EnumOption>> typeIter =
				valuesByParameter.entrySet();
		for (Map.Entry<ValueNode, EnumOption> e : typeIter) {
			ValueNode tp = e.getKey();
			// Returns the first entry whose node id equals typeId, or null when none does.
			if (tp.getId() == typeId)
				return e.getValue();
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public ScriptDescriptor getDescriptor() {
		return descriptor;
	}

}
