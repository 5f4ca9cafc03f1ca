/*
 * Parses one locale's script description JSON into LocalizedDescriptor entries keyed by name: each
 * "List" item is resolved among the device's functions and each optional "Types" item among its
 * types. The getters look entries up by that name.
 */
package app.data;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScriptDescriptor {

	private String name;
	private String displayName;
	private String description;

	public HashMap<String, LocalizedDescriptor> parameters = new HashMap<String, LocalizedDescriptor>();
	private HashMap<String, LocalizedDescriptor> typeParameters = new HashMap<String, LocalizedDescriptor>();

	public ScriptDescriptor(String name, String displayName, String description) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
	}

	public static ScriptDescriptor parse(DeviceDefinition device, String locale,
								  String descrJson) {
		ScriptDescriptor sdLocale = null;
		try {
			JSONObject jo = new JSONObject(descrJson);
			String def = jo.get("Description").toString();
			String displayName = jo.get("DisplayName").toString();
			// The locale is stored as the name; Description and DisplayName are required, and a
			// missing one makes parse return null.
			sdLocale = new ScriptDescriptor(locale, displayName, def);

			JSONArray arr = jo.getJSONArray("List");
			for (int i = 0; i < arr.length(); i++) {
				LocalizedDescriptor enode =
						LocalizedDescriptor.createFromList(sdLocale, locale,
								(JSONObject) arr.get(i), device);
				if (enode != null) {
					// Items the device does not define are skipped, and a later entry with the
					// same name replaces an earlier one.
					sdLocale.parameters.put(enode.getName(), enode);
				}
			}
			if (jo.has("Types")) {
				JSONArray tarr = jo.getJSONArray("Types");
				for (int i = 0; i < tarr.length(); i++) {
					LocalizedDescriptor enode =
							LocalizedDescriptor.createFromType(sdLocale, locale,
									(JSONObject) tarr.get(i), device);
					if (enode != null) {
						sdLocale.typeParameters.put(enode.getName(), enode);
					}
				}
			}
		} catch (JSONException je) {
			// An error after construction, such as a missing List, returns the descriptor with
			// whatever was filled in so far.
			je.printStackTrace();
		}

		return sdLocale;
	}

	public LocalizedDescriptor getParameter(String index) {
		return parameters.get(index);
	}

	public String getDisplayName() {
		return displayName;
	}

	public LocalizedDescriptor getTypeParameter(String index) {
		return typeParameters.get(index);
	}
}
