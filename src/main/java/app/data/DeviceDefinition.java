/*
 * Parses device definition JSON into a table of types by name, a table of functions by native name
 * and an array of attributes, and caches each parsed definition in a static map. get builds a
 * definition only on a cache miss for its identity, name and version, so a later call with the
 * same key gets the stored object and its JSON is not read. Types are stored before functions are
 * parsed, and each parser receives this definition. CacheKey supplies the equality and hashing the
 * map relies on.
 */
package app.data;

import java.util.ArrayList;
import java.util.HashMap;

import app.time.Version;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDefinition
{
	private HashMap<String, FunctionSpec> functionsByName;
	private HashMap<String, ValueNode> typesByName;
	private ScriptParameter[] attributes;

	private CacheKey key;
	/**
	 * Shared by every call to get; nothing in this class removes entries.
	 */
	private static HashMap<CacheKey, DeviceDefinition> cache = new HashMap<>();
	/**
	 * One shared empty array, so attributes is never null and hasAttribute can loop without a
	 * check.
	 */
	private static ScriptParameter[] EMPTY_ATTRIBUTES = new ScriptParameter[0];

	/**
	 * Builds an empty definition with no key; it is not put in the cache.
	 */
	public DeviceDefinition()
	{
		functionsByName = new HashMap<>();
		typesByName = new HashMap<>();
		this.attributes = EMPTY_ATTRIBUTES;
	}

	private DeviceDefinition(CacheKey key, String definitionJson)
	{
		functionsByName = new HashMap<>();
		typesByName = new HashMap<>();
		this.attributes = EMPTY_ATTRIBUTES;

		this.key = key;

		try
		{
			JSONObject fileJson = new JSONObject(definitionJson);

			if (fileJson.has("Types"))
			{
				JSONArray jsonTypes = fileJson.getJSONArray("Types");

				for (int i = 0; i < jsonTypes.length(); i++)
				{
					JSONObject jsonType = (JSONObject) jsonTypes.get(i);
					ValueNode t = ValueNode.fromJson(this, jsonType);

					// A parser may return null, which is skipped; a later entry with the same name
					// replaces an earlier one.
					if (t != null)
						typesByName.put(t.getName(), t);
				}
			}

			if (fileJson.has("Functions"))
			{
				JSONArray jsonFunctions = fileJson.getJSONArray("Functions");

				for (int i = 0; i < jsonFunctions.length(); i++)
				{
					JSONObject functionSpecJson = (JSONObject) jsonFunctions.get(i);
					FunctionSpec f = FunctionSpec.fromJson(this, functionSpecJson);

					if (f != null)
						functionsByName.put(f.getNativeName(), f);
				}
			}

			// Stays empty when the key is missing or every entry parses to null.
			ScriptParameter[] sps = EMPTY_ATTRIBUTES;

			if (fileJson.has("Attributes"))
			{
				JSONArray jsonAttrs = fileJson.getJSONArray("Attributes");

				if (jsonAttrs != null)
				{
					ArrayList<ScriptParameter> attrs = new ArrayList<>();

					for (int i = 0; i < jsonAttrs.length(); i++)
					{
						ScriptParameter sp = ScriptParameter.fromJson(jsonAttrs.getJSONObject(i));

						if (sp != null)
							attrs.add(sp);
					}

					if (attrs.size() > 0)
						sps = attrs.toArray(new ScriptParameter[attrs.size()]);
				}
			}

			// Assigned only after the whole list parses, so an exception partway leaves attributes
			// empty while types and functions keep what was already read.
			this.attributes = sps;
		}
		catch (JSONException ex)
		{
			// A parse error is printed, not thrown: the partly filled definition is still returned
			// and cached by get.
			ex.printStackTrace();
		}
	}

	public static DeviceDefinition get(String ident, String name, Version version, String definitionJson)
	{
		// Save to cache

		CacheKey key = new CacheKey(ident, name, version);
		DeviceDefinition d = cache.get(key);

		if (d == null)
		{
			// definitionJson is read only here, on a miss.
			d = new DeviceDefinition(key, definitionJson);
			cache.put(key, d);
		}

		return d;
	}

	public boolean hasAttribute(String attributeName)
	{
		// Linear, case-sensitive search by name.
		for(ScriptParameter sp : attributes) {
			if(sp.getName().equals(attributeName)) return true;
		}

		return false;
	}

	public FunctionSpec getFunction(String name)
	{
		return functionsByName.get(name);
	}

	public ValueNode getType(String name)
	{
		return typesByName.get(name);
	}

	static class CacheKey
	{
		String name;
		String namespace;
		Version source;

		/**
		 * The ident argument is stored as namespace.
		 */
		CacheKey(String ident, String name, Version source)
		{
			this.name = name;
			this.namespace = ident;
			this.source = source;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;

			if (obj == null)
				return false;

			if (getClass() != obj.getClass())
				return false;

			CacheKey other = (CacheKey) obj;

			// A null field equals only a null field.
			if (name == null)
			{
				if (other.name != null)
					return false;
			}
			else if (!name.equals(other.name))
				return false;

			if (namespace == null)
			{
				if (other.namespace != null)
					return false;
			}
			else if (!namespace.equals(other.namespace))
				return false;

			// Versions are compared with sameAs rather than equals.
			if (source == null)
			{
				if (other.source != null)
					return false;
			}
			else if (!source.sameAs(other.source))
				return false;

			return true;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;

			result = prime * result + ((namespace == null) ? 0 : namespace.hashCode());
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((source == null) ? 0 : source.hashCode());

			return result;
		}
	}
}
