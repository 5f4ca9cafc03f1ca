/*
 * Holds one configured device function: the procedure record, its device definition, the chosen
 * function, a localized scope and one ConfigNode tree per declared parameter. reload resolves
 * these from the endpoint state for the record's ident sequence and the binding for the current
 * client, then decodes the record's parameter JSON; when a step finds nothing, params ends up
 * null. toBytes writes the nodes back into the record in the shape loadParams reads. findParam,
 * getVirtualDevices, toBytes, refreshParams and clone iterate params, so they need a successful
 * load first.
 */
package app.data;

import java.io.IOException;
import java.util.HashMap;

import app.client.ClientInfo;
import app.device.ConfigDevice;
import app.device.NumberHelper;
import app.device.lookup.HubState;
import app.icon.JsonCodec;
import app.protocol.ClusterList;
import app.protocol.ProcedureDefinition;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DeviceInstance
{
	public ProcedureDefinition config;
	public DeviceDefinition definition;
	public FunctionSpec function;
	public ConfigNode[] params;
	private LocalizedDescriptor scope;

	public DeviceInstance(DeviceDefinition d, ProcedureDefinition config,
		FunctionSpec f, LocalizedDescriptor scope, ConfigNode[] params)
	{
		definition = d;
		this.config = config;
		function = f;
		this.scope = scope;
		this.params = params;
	}

	public DeviceInstance(ProcedureDefinition config)
	{
		this.config = config;
		// params may be null after construction, since reload clears it whenever a lookup fails.
		reload();
	}

	/**
	 * Walks the tree depth-first: a VirtualDevice node with that attribute adds a device keyed by
	 * its parsed value, List and Table nodes recurse, and other types are ignored.
	 */
	private void collectVirtualDevices(ConfigNode p, HashMap<Integer, ConfigDevice> vds)
	{
		ValueType vt = p.getType();

		if (vt == ValueType.VirtualDevice)
		{
			ScriptParameter.VirtualDeviceParameter vda = (ScriptParameter.VirtualDeviceParameter) p.lookupAttribute(
				"VirtualDevice");

			if (vda != null)
			{
				try
				{
					// If parsing or building fails, the error is printed and only this node is
					// skipped; a repeated id replaces the earlier device.
					int id = NumberHelper.parseInt(p.getValue());
					ClusterList vdi = vda.getVirtualDeviceInfo();

					ConfigDevice vd = new ConfigDevice(id, config.id, vdi);
					vds.put(id, vd);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (vt == ValueType.List || vt == ValueType.Table)
		{
			ConfigNode[] children = p.getChildren();

			for (ConfigNode child : children)
				collectVirtualDevices(child, vds);
		}
	}

	@Override
	public DeviceInstance clone()
	{
		ProcedureDefinition c = new ProcedureDefinition(config.id, config.kind,
			config.scope, config.owner, config.ident, config.name, config.function,
			config.parameters, config.description);

		ConfigNode[] copy = new ConfigNode[params.length];

		for (int i = 0; i < params.length; i++)
			copy[i] = params[i].copyWithParent(null);

		return new DeviceInstance(definition, c, function, scope, copy);
	}

	public ConfigNode findParam(int deviceId)
	{
		// Returns the first match in parameter order, or null.
		for (ConfigNode p : params)
		{
			ConfigNode p2 = p.findByDeviceId(deviceId);

			if (p2 != null)
				return p2;
		}

		return null;
	}

	private void loadParams()
		throws IOException
	{
		JsonArray configJson = JsonCodec.decode(config.parameters)
			.getAsJsonObject().get("Params").getAsJsonArray();

		ValueNode[] scriptParams = function.getParameters();

		ConfigNode[] params = new ConfigNode[scriptParams.length];

		// If the JSON has 2 entries and the function declares 3 parameters, nodes 0 and 1 come
		// from JSON and node 2 is built with a null value; extra JSON entries are ignored.
		int len = Math.min(configJson.size(), scriptParams.length);

		for (int i = 0; i < len; i++)
		{
			ConfigNode p = ConfigNode.fromJson(scope,
				configJson.get(i), scriptParams[i]);

			params[i] = p;
		}

		for (int i = len; i < scriptParams.length; i++)
		{
			ConfigNode p = new ConfigNode(scope, null, scriptParams[i]);
			params[i] = p;
		}

		this.params = params;
	}

	public HashMap<Integer, ConfigDevice> getVirtualDevices()
	{
		HashMap<Integer, ConfigDevice> vds = new HashMap<>();

		for (ConfigNode p : params)
			collectVirtualDevices(p, vds);

		return vds;
	}

	public void reload()
	{
		ItemCollection epi = HubState.getEndpointState(config.ident.sequence);
		DeviceDefinition newd = null;

		// Without an endpoint or its definition, execution falls through to clear scope as well.
		if (epi == null || (newd = epi.engine) == null)
		{
			params = null;
			function = null;
		}
		else
		{
			definition = newd;

			FunctionSpec f = definition.getFunction(config.function);

			// A different function object invalidates the old scope and nodes.
			if (f != this.function)
			{
				this.function = f;
				scope = null;
				this.params = null;
			}

			if (this.function == null)
				return;

			ParamBinding bind = epi.findFirstMatch(ClientInfo.current());

			if (bind != null)
			{
				scope = bind.descriptor.getParameter(config.function);

				if (scope == null)
					return;

				try
				{
					loadParams();
					// Success returns here and skips the clearing below.
					return;
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		// Reached when no binding matches or decoding failed.
		scope = null;
		params = null;
	}

	public byte[] toBytes()
		throws IOException
	{
		JsonObject configJson = new JsonObject();
		JsonArray array = new JsonArray();

		for (int i = 0; i < params.length; i++)
		{
			JsonElement pjson = params[i].toJson();
			array.add(pjson);
		}

		configJson.add("Params", array);

		// Stores the encoded form in the record and returns that same array.
		config.parameters = JsonCodec.encode(configJson);

		return config.parameters;
	}

	public void setConfig(ProcedureDefinition c)
	{
		config = c;
		reload();
	}

	public void refreshParams() throws ValidationException
	{
		// The first node that fails validation throws and stops the loop.
		for (ConfigNode p : params)
			p.validate(scope);
	}
}
