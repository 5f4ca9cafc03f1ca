/*
 * A virtual device described by a cluster list, whose ids serve as both the server and the client
 * lists. Its profile id comes from the list's flags and its load flag from the list's kind. Its
 * enum names are resolved through the hub's stored device and endpoint state.
 */
package app.device;

import app.client.ClientInfo;
import app.data.DeviceInstance;
import app.data.EnumOption;
import app.data.ItemCollection;
import app.data.LocalizedDescriptor;
import app.data.ConfigNode;
import app.data.ScriptParameter;
import app.device.lookup.HubState;
import app.protocol.ClusterList;
import app.protocol.LoadMode;
import app.protocol.ObjectInfo;

public final class ConfigDevice extends BaseDevice {
	private ClusterList spec;
	private int sourceId;

	public ConfigDevice(int id, int sourceId, ClusterList spec) {
		super(id, 1);
		this.sourceId = sourceId;
		this.spec = spec;
	}

	public ConfigDevice(ObjectInfo oi) {
		// Object info maps kind to logical id, version to endpoint id, flags to source id, and
		// ownerRef to the cluster list.
		super(oi.kind, oi.version);
		this.sourceId = oi.flags;
		this.spec = oi.ownerRef;

		setAttributes(oi.attributes);
	}

	@Override
    public short[] getServerIds() {
		return spec.clusterIds;
	}

	@Override
    public short[] getClientIds() {
		return spec.clusterIds;
	}

	@Override
    public String[] getEnumNames() {
		// Walks from the source device's state to the parameter for this logical id, then its Enum
		// attribute, the current client's descriptor for that type, and the options of its type-0
		// value. A null at any step returns null.
		DeviceInstance state = HubState.getDeviceState(sourceId);
		if(state!=null) {
			ConfigNode def = state.findParam(getLogicalId());
			if(def!=null) {
				ScriptParameter ps = def.lookupAttribute("Enum");
				if(ps!=null) {
					ItemCollection loc = HubState.getEndpointState(state.config.ident.sequence);
					if(loc!=null) {
						LocalizedDescriptor ld = loc.findFirstMatch(ClientInfo.current()).descriptor.getTypeParameter(ps.getValue());
						if(ld!=null) {
							EnumOption eo = ld.findValueByType(0);
							if(eo!=null) {
								EnumOption[] opts = eo.getOptions();
								if(opts!=null) {
									String[] names = new String[opts.length];
									for(int i = 0; i<opts.length; i++) {
										names[i] = opts[i].getName();
									}
									return names;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	@Override
    public DeviceType getDeviceType() {
		return DeviceType.VirtualDevice;
	}

	@Override
	public short getProfileId() {
		return spec.flags;
	}

	@Override
	public boolean isLoad() {
		return spec.kind==LoadMode.LOAD;
	}

	public int getSourceId() {
		return sourceId;
	}
}
