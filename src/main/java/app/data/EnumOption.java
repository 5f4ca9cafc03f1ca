/*
 * Models a named, described option tied to a ValueNode, with optional nested child options, built
 * from JSON by parseOption. parseOption resolves an entry's numeric "Type" through a
 * caller-supplied id-to-node map and recurses into an "Enum" array when that node is internal. An
 * entry without a type becomes a header with no parameter. clone copies the child tree recursively
 * but reuses the ValueNode, name and description references.
 */
package app.data;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnumOption {

	private ValueNode parameter;
	private String name;
	private String description;
	private EnumOption options[] = EnumOption.EMPTY_OPTIONS;
	private boolean header;

	public EnumOption(ValueNode parameter, String name, String description,
			   boolean header) {
		this.parameter = parameter;
		this.name = name;
		this.description = description;
		this.header = header;
	}

	public EnumOption(ValueNode parameter, String name, String description, EnumOption options[],
			   boolean header) {
		this.parameter = parameter;
		this.name = name;
		this.description = description;
		this.options = options;
		this.header = header;
	}

	// An entry without "Type" is a header; nested "Enum" options are parsed with the same type map
	public static EnumOption parseOption(JSONObject jo, HashMap<Integer, ValueNode> typeMap) {
		EnumOption sval = null;
		try {
			// -1 marks a missing "Type"; e.g. {"Name":"A","Description":"d"} yields a header,
			// while "Type":3 looks up node 3 in typeMap.
			int typeId = -1;
			if (jo.has("Type"))
				typeId = jo.getInt("Type");
			String name = jo.get("Name").toString();
			String description = jo.get("Description").toString();
			if (typeId == -1) {
				sval = new EnumOption(null,
						name, description, true);
			} else {
				// An id absent from typeMap leaves sval null, which callers skip; inside an "Enum"
				// array it leaves a null slot in options.
				ValueNode parameter = typeMap.get(typeId);
				if (parameter != null) {

					EnumOption options[] = EnumOption.EMPTY_OPTIONS;
					if (parameter.isInternal() && jo.has("Enum")) {
						JSONArray value = jo.getJSONArray("Enum");
						if (value != null && value.length() > 0) {
							options = new EnumOption[value.length()];
							for (int i = 0; i < value.length(); i++) {
								options[i] = EnumOption.parseOption(
										(JSONObject) value.getJSONObject(i), typeMap);
							}
						}
					}

					sval = new EnumOption(parameter,
							name, description, options, false);

				}
			}
		} catch (JSONException je) {
			// A missing Name or Description, or a bad nested entry, is printed and null is
			// returned, because sval is assigned only after those reads succeed.
			je.printStackTrace();
		}
		return sval;
	}

	@Override
	public EnumOption clone() {
		EnumOption options[] = EnumOption.EMPTY_OPTIONS;
		if (this.options.length != 0) {
			options = new EnumOption[this.options.length];
			for (int i = 0; i < this.options.length; i++) {
				// Each child is cloned in turn, so the copy shares no options array with the
				// original.
				options[i] = this.options[i].clone();
			}
		}
		return new EnumOption(parameter, name, description, options, header);
	}

	public String getDescription() {
		return description;
	}

	public EnumOption[] getOptions() {
		return options;
	}

	public String getName() {
		return name;
	}

	public ValueNode getParameter() {
		return parameter;
	}

	private static EnumOption EMPTY_OPTIONS[] = new EnumOption[0];

}
