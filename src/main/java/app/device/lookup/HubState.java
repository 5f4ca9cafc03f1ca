/*
 * Keeps a process-wide, static model of one hub: its settings and identity, script groups and
 * their endpoint collections, task device states, Zigbee nodes and endpoints, input devices,
 * scenes, display names, user groups, group memberships and permissions. initialize must run
 * before anything else, because it creates every collection that the other methods read or change
 * in place. After that, the apply*, update*, put* and remove* methods fold incoming protocol
 * messages into the same maps and lists, and the lookup methods join them to build names, routes
 * and rights. Group reachability is computed by repeating a pass over groupMembers until no new
 * group is added.
 */
package app.device.lookup;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.QWHASettings;
import com.quavafen.qwha.admin.ui.QWHAAdminHubSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.client.ClientInfo;
import app.devicecmd.CommandBatch;
import app.devicecmd.SignatureFetcher;
import app.data.DeviceInstance;
import app.data.ItemCollection;
import app.data.ParamBinder;
import app.data.ParamBinding;
import app.data.ScriptDescriptor;
import app.icon.XmlLookup;
import codec.ByteReader;

import app.protocol.AccessEntry;
import app.protocol.AclSetRequest;
import app.protocol.ActionGroup;
import app.protocol.BaseModuleMessage;
import app.protocol.ConnectionInfo;
import app.protocol.ContentEntry;
import app.protocol.DeviceAdvertisement;
import app.data.DeviceDefinition;
import app.protocol.DeviceDescriptor;
import app.protocol.DeviceGroup;
import app.protocol.DiscoveryRecord;
import app.protocol.EndPointList;
import app.protocol.EndpointDescriptor;
import app.protocol.BuildRecord;
import app.protocol.FileEntry;
import app.protocol.FileInfo;
import app.protocol.FirmwareImage2;
import app.protocol.DeviceDescriptor2;
import app.protocol.HelloRequest;
import app.protocol.IdentifiedRecordMessage;
import app.protocol.IntPair;
import app.protocol.KeyedSignatureMessage;
import app.protocol.KeyBundle;
import app.protocol.LocaleDescriptor;
import app.protocol.LogicalDeviceMessage;
import app.protocol.Message10711;
import app.protocol.ModuleUploadMessage;
import app.protocol.NamedChannel;
import app.protocol.NamedItem;
import app.protocol.NetworkAddress2;
import app.protocol.ObjectInfo;
import app.protocol.PairingState;
import app.protocol.Permission;
import app.protocol.ProcedureDefinition;
import app.protocol.ProjectInfo;
import app.protocol.RangeEntry;
import app.protocol.RecordHeader;
import app.protocol.SecObjectType;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedDescriptorMessage;
import app.protocol.SignedEntry;
import app.protocol.HeaderRecordPair;
import app.protocol.StatState;
import app.protocol.StateChange;
import app.protocol.ProfileChange;
import app.protocol.TimestampMessage3;
import app.protocol.UserGroupList;
import app.protocol.UserRecord;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.ConfigDevice;
import app.device.DescriptionFormatter;
import app.device.DeviceList;
import app.device.DeviceTarget;
import app.device.DeviceType;
import app.device.DeviceTypes;
import app.device.IdSelector;
import app.device.NumberHelper;
import app.device.ObjectId;
import app.device.RouteType;
import app.device.Scene;
import app.device.TaskDevice;
import app.device.UnitState;
import app.device.ZigbeeDevice;

import app.hvac.NodeDescriptor;
import app.hvac.ProtocolVersion;
import app.hvac.RemoteConfig;
import app.hvac.Snapshot;
import app.hvac.ThermostatHelper;

/**
 * Centralized repository for the current hub state, including settings,
 * devices, names, user groups and permissions.
 */
public final class HubState {

	/**
	 * Set by sendDirtyEndpoints when it queues a CommandBatch, so that the next flushPendingSync
	 * queues exactly one SignatureFetcher and clears the flag.
	 */
	private static boolean syncPending = false;

	/**
	 * Connection details from the hello message; isSiteUserAllowed reads its userId.
	 */
	private static ConnectionInfo siteInfo;

	private static QWHASettings settings;

	private static ArrayList<UnitState> discoveredDevices;

	/**
	 * Filled from hello.kernelVersion and returned by getHubAddress.
	 */
	private static String hubAddress;

	/**
	 * Filled from hello.firmwareVersion and returned by getHubName.
	 */
	private static String hubName;

	private static NetworkAddress2 hubConfig;

	/**
	 * Script groups keyed by the long version or start id carried in FileEntry and module
	 * messages; the group lookups and the endpoint handlers all resolve groups through this map.
	 */
	private static HashMap<Long, ParamBinder> networkGroups;

	/** Globally stores all the endpoints, regardless of what group it belongs to. */
	private static HashMap<Long, ItemCollection> endpointsById;

	/**
	 * Task device states keyed by ProcedureDefinition id; initialize and putDeviceState create
	 * each entry together with its deviceHandles entry, and removeDevice drops both.
	 */
	private static HashMap<Integer, DeviceInstance> deviceStates;

	/**
	 * Handle objects that mirror deviceStates key for key.
	 */
	private static HashMap<Integer, TaskDevice> deviceHandles;

	/**
	 * Custom device names matched on NamedItem.index; getDeviceName checks this list before the
	 * names of remote devices.
	 */
	private static ArrayList<NamedItem> deviceNames;

	private static ArrayList<NamedItem> labels;

	/**
	 * Zigbee nodes; some lookups match them by time, others by mode or by code.
	 */
	private static ArrayList<RemoteConfig> nodes;

	private static ArrayList<DeviceAdvertisement> remoteDevices;

	/**
	 * Endpoint descriptors keyed by the pair profileId and deviceId; registerNode and
	 * removeZigbeeNode treat profileId as the owning node's mode.
	 */
	private static ArrayList<EndpointDescriptor> clusterBindings;

	private static ArrayList<NamedItem> roomNames;

	private static ArrayList<NamedItem> zoneNames;

	/**
	 * Held by reference, since initialize stores the caller's list without copying it.
	 */
	private static ArrayList<ZigbeeDevice> zigbeeEndpoints;

	private static Snapshot networkInfo;

	// Access control
	/** Returns all the user group information where the id is the group ID. */
	private static HashMap<Integer, UserRecord> userGroups;

	/** Returns a map of group members given a group ID. */
	private static HashMap<Integer, ArrayList<Integer>> groupMembers;

	/** Information on which objects a given group ID can access. */
	private static ArrayList<Permission> permissions;

	/**
	 * Input devices, each built from an ObjectInfo whose flags named a known task device when
	 * initialize ran.
	 */
	private static ArrayList<ConfigDevice> inputDevices;
	private static ArrayList<NamedChannel> profiles;

	private static ArrayList<Scene> scenes;

	/**
	 * Replaced as a whole array by updateGroupDescriptors; getDeviceGroups reads it.
	 */
	private static DeviceGroup[] groupDescriptors;

	/**
	 * Linear search for the first descriptor whose profileId and deviceId both match; returns null
	 * when none does.
	 */
	public static EndpointDescriptor getBinding(short profile, byte endpoint) {
		for (EndpointDescriptor desc : clusterBindings) {
			if (desc.profileId == profile && desc.deviceId == endpoint) {
				return desc;
			}
		}
		return null;
	}

	/**
	 * Starts from the selection's included ids as Direct, then adds every group that contains one
	 * of them, directly or through a chain, as Indirect.
	 */
	public static HashMap<Integer, RouteType> getGroupsFromSet(IdSelector selection) {
		HashMap<Integer, RouteType> result = new HashMap<Integer, RouteType>();
		for (Integer id : selection.included) {
			result.put(id, RouteType.Direct);
		}
		result = expandIndirect(result);
		return result;
	}

	/**
	 * Seeds the result with every group whose member list holds the user's id, marked Direct, then
	 * widens it to enclosing groups. Example: with groupMembers {10:[7], 20:[10]}, user 7 gives
	 * {10: Direct, 20: Indirect}.
	 */
	public static HashMap<Integer, RouteType> getReachableGroups(UserRecord user) {
		HashMap<Integer, RouteType> result = new HashMap<Integer, RouteType>();
		for (Map.Entry<Integer, ArrayList<Integer>> item : groupMembers.entrySet()) {
			if (item.getValue().contains(user.userId)) {
				result.put(item.getKey(), RouteType.Direct);
			}
		}
		result = expandIndirect(result);
		return result;
	}

	/**
	 * Repeats full passes until one adds nothing. Each pass adds any group not yet present that
	 * lists an already present id as a member, marked Indirect. A chain 30 ⊃ 20 ⊃ 10 may need a
	 * second pass, depending on HashMap iteration order. The loop ends because every pass that
	 * continues adds at least one key from a finite map. The argument map is changed in place and
	 * also returned.
	 */
	private static HashMap<Integer, RouteType> expandIndirect(HashMap<Integer, RouteType> filter) {
		// The membership graph can be deeper than one pass reaches, so the scan repeats until it
		// is stable.
		for (;;) {
			boolean changed = false;
			for (Map.Entry<Integer, ArrayList<Integer>> item : groupMembers.entrySet()) {
				if (!filter.containsKey(item.getKey())) {
					for (Integer md : item.getValue()) {
						if (filter.containsKey(md)) {
							filter.put(item.getKey(), RouteType.Indirect);
							changed = true;
							// One matching member is enough; the remaining members need no check.
							break;
						}
					}
				}
			}
			if (!changed) {
				break;
			}
		}
		return filter;
	}

	/**
	 * Orders groups by host developer and then by file name, both ignoring case.
	 */
	private static class NetworkGroupComparator implements Comparator<ParamBinder> {

		@Override
		public int compare(ParamBinder lhs, ParamBinder rhs) {
			int r = lhs.host.developer.compareToIgnoreCase(rhs.host.developer);
			if (r != 0) {
				return r;
			}
			return lhs.host.fileName.compareToIgnoreCase(rhs.host.fileName);
		}

	}

	/**
	 * Copies the map's values into a new list, so sorting never touches the map itself.
	 */
	public static ArrayList<ParamBinder> getGroupList() {
		ArrayList<ParamBinder> record = new ArrayList<ParamBinder>();
		for (ParamBinder binder : networkGroups.values()) {
			record.add(binder);
		}
		Collections.sort(record, new NetworkGroupComparator());
		return record;
	}

	/**
	 * Initializes the hub state.
	 */
	public static void initialize(HelloRequest hello, QWHASettings settings, NamedChannel[] profiles, FileEntry[] groups, RecordHeader[] headers, LocaleDescriptor[] descriptions, ProcedureDefinition[] procedures, RemoteConfig[] modules, DeviceAdvertisement[] devices, EndpointDescriptor[] endpoints, ArrayList<ZigbeeDevice> zigbeeEndpoints, ObjectInfo[] inputSources, ActionGroup[] scenes, NamedItem[] names, NamedItem[] labels, NamedItem[] rooms, NamedItem[] zones, DeviceGroup[] groupDescriptors, UserRecord[] permissions, IntPair[] memberships, Permission[] acl, DiscoveryRecord[] discoveries) {
		// The order of the steps below matters. Groups must exist before headers bind to them.
		// Headers must be bound before descriptions look up endpointsById. deviceStates must be
		// filled before input sources are filtered against it.
		HubState.siteInfo = hello.kernelInfo;
		HubState.hubAddress = hello.kernelVersion;
		HubState.hubName = hello.firmwareVersion;
		HubState.hubConfig = hello.deviceInfo;
		HubState.settings = settings;

		// Copied element by element into a fresh list, so later putProfile and removeProfile calls
		// do not touch the caller's array.
		HubState.profiles = new ArrayList<NamedChannel>();
		for (NamedChannel p : profiles) {
			HubState.profiles.add(p);
		}

		HubState.networkGroups = new HashMap<Long, ParamBinder>();
		for (FileEntry entry : groups) {
			// A header whose timestamp names no group is skipped below and never becomes an
			// endpoint.
			HubState.networkGroups.put(entry.version, new ParamBinder(entry));
		}
		HubState.endpointsById = new HashMap<Long, ItemCollection>();
		for (RecordHeader record : headers) {
			ParamBinder binder = HubState.networkGroups.get(record.timestamp);
			if (binder != null) {
				// bind builds the collection; its environment sequence becomes the global endpoint
				// key.
				ItemCollection collection = binder.bind(record);
				HubState.endpointsById.put(collection.environment.sequence, collection);
			}
		}
		for (LocaleDescriptor description : descriptions) {
			// Each description's endTime is expected to be a sequence bound in the loop above; get
			// returns null for any other value.
			HubState.endpointsById.get(description.endTime).updateEntry(description);
		}
		HubState.deviceStates = new HashMap<Integer, DeviceInstance>();
		HubState.deviceHandles = new HashMap<Integer, TaskDevice>();
		for (ProcedureDefinition proc : procedures) {
			HubState.deviceStates.put(proc.id, new DeviceInstance(proc));
			// A state and a handle are created for every procedure, so both maps share the same
			// key set.
			HubState.deviceHandles.put(proc.id, new TaskDevice(proc.id));
		}
		HubState.deviceNames = new ArrayList<NamedItem>();
		HubState.deviceNames.addAll(Arrays.asList(names));
		HubState.labels = new ArrayList<NamedItem>();
		// Only labels and discoveries are null-checked; the other arrays must be non-null.
		if (labels != null) {
			HubState.labels.addAll(Arrays.asList(labels));
		}
		HubState.nodes = new ArrayList<RemoteConfig>();
		HubState.nodes.addAll(Arrays.asList(modules));
		HubState.remoteDevices = new ArrayList<DeviceAdvertisement>();
		HubState.remoteDevices.addAll(Arrays.asList(devices));
		HubState.clusterBindings = new ArrayList<EndpointDescriptor>();
		HubState.clusterBindings.addAll(Arrays.asList(endpoints));
		HubState.roomNames = new ArrayList<NamedItem>();
		HubState.roomNames.addAll(Arrays.asList(rooms));
		HubState.zoneNames = new ArrayList<NamedItem>();
		HubState.zoneNames.addAll(Arrays.asList(zones));
		// Stored by reference: the caller's list and this field are the same object from here on.
		HubState.zigbeeEndpoints = zigbeeEndpoints;

		HubState.scenes = new ArrayList<Scene>();
		for (ActionGroup scene : scenes) {
			HubState.scenes.add(new Scene(scene));
		}

		HubState.groupDescriptors = groupDescriptors;

		HubState.userGroups = new HashMap<Integer, UserRecord>();
		for (UserRecord desc : permissions) {
			HubState.userGroups.put(desc.userId, desc);
		}
		// Each IntPair adds one member, size, to the group offset. The list is created the first
		// time a group appears, and repeated pairs add repeated entries.
		HubState.groupMembers = new HashMap<Integer, ArrayList<Integer>>();
		for (IntPair entry : memberships) {
			ArrayList<Integer> members = HubState.groupMembers.get(entry.offset);
			if (members == null) {
				members = new ArrayList<Integer>();
				HubState.groupMembers.put(entry.offset, members);
			}
			members.add(entry.size);
		}

		HubState.permissions = new ArrayList<Permission>();
		HubState.permissions.addAll(Arrays.asList(acl));

		// Create the input sources
		HubState.inputDevices = new ArrayList<ConfigDevice>();
		for (ObjectInfo entry : inputSources) {
			// Input sources whose flags do not name a known task device are dropped.
			if (HubState.deviceStates.get(entry.flags) == null) {
				continue;
			}
			ConfigDevice device = new ConfigDevice(entry);
			HubState.inputDevices.add(device);
		}

		HubState.discoveredDevices = new ArrayList<UnitState>();
		if (discoveries != null) {
			for (DiscoveryRecord disc : discoveries) {
				discoveredDevices.add(new UnitState(disc));
			}
		}
	}

	// Sets the status of the endpoint with the given sequence.
	public static void updateEndpointState(StateChange info) {
		// The new status is written to the endpoint collection and also to each task device whose
		// ident sequence equals the message timestamp, so both views agree.
		ItemCollection collection = getEndpointState(info.timestamp);
		if (collection != null) {
			collection.environment.status = info.toState;
		}
		for (DeviceInstance device : HubState.deviceStates.values()) {
			if (device.config.ident.sequence == info.timestamp) {
				device.config.ident.status = info.toState;
			}
		}
	}

	public static DeviceInstance getDeviceState(int endpointId) {
		return HubState.deviceStates.get(endpointId);
	}

	public static DeviceInstance[] getAllDeviceStates() {
		// Returns an array snapshot; changing the array does not change the map, though the
		// elements are shared.
		return HubState.deviceStates.values().toArray(new DeviceInstance[HubState.deviceStates.size()]);
	}

	public static void putDeviceState(ProcedureDefinition device) {
		// An existing entry keeps its identity and only takes the new config; a new id gets both a
		// state and a handle.
		DeviceInstance element = deviceStates.get(device.id);
		if (element != null) {
			element.setConfig(device);
		}else {
			element = new DeviceInstance(device);
			deviceStates.put(device.id, element);
			deviceHandles.put(device.id, new TaskDevice(device.id));
		}
	}

	public static ItemCollection getEndpointState(long sequence) {
		return endpointsById.get(sequence);
	}

	/**
	 * @return The zigbee node with the given key. Can be null.
	 */
	public static RemoteConfig getZigbeeNodeByKey(long deviceName) {
		// Matches on the node's time field and returns the first hit.
		RemoteConfig result = null;
		for (RemoteConfig node : nodes) {
			if (node.time == deviceName) {
				result = node;
				break;
			}
		}
		return result;
	}

	public static ArrayList<RemoteConfig> getZigbeeNodes() {
		return HubState.nodes;
	}

	public static ArrayList<DeviceAdvertisement> getRemoteDevices() {
		return HubState.remoteDevices;
	}

	/**
	 * Matches on mode, unlike getZigbeeNodeByKey, which matches on time.
	 */
	public static RemoteConfig getZigbeeNode(short mode) {
		for (RemoteConfig node : nodes) {
			if (node.mode == mode) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Searches Zigbee endpoints, then input devices, then scenes, and returns the first object
	 * with the logical id; when ids collide across lists, the earlier list wins.
	 */
	public static BaseDevice getEndpointById(int endpointId) {
		for (ZigbeeDevice dev : zigbeeEndpoints) {
			if (dev.getLogicalId() == endpointId) {
				return dev;
			}
		}
		for (BaseDevice dev : inputDevices) {
			if (dev.getLogicalId() == endpointId) {
				return dev;
			}
		}
		for (Scene dev : scenes) {
			if (dev.getLogicalId() == endpointId) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * Non-Zigbee devices give 0. For Zigbee, masking keeps the low 8 bits, so the result falls in
	 * 0..255; a value of -1 becomes 255.
	 */
	public static int getEndpointId(BaseDevice endpoint) {
		int result = 0;
		if (endpoint.getDeviceType() == DeviceType.Zigbee) {
			ZigbeeDevice zb = (ZigbeeDevice)endpoint;
			result = (zb.getEndpointId2() & 0xFF);
		}
		return result;
	}

	/**
	 * @return The list of Zigbee endpoints associated with the provided Zigbee node ID.
	 */
	public static ArrayList<ZigbeeDevice> getZigbeeEndpointsByProfile(short profile) {
		// Filters on getNodeId, so the returned list holds the endpoints of one node.
		ArrayList<ZigbeeDevice> devs = new ArrayList<ZigbeeDevice>();
		for (ZigbeeDevice dev : zigbeeEndpoints) {
			if (dev.getNodeId() == profile) {
				devs.add(dev);
			}
		}
		return devs;
	}

	/**
	 * Counts only the endpoints whose isLoad is true; getEntityName uses this count to decide
	 * whether to add an endpoint suffix.
	 */
	public static int countActiveEndpoints(short nodeId) {
		int result = 0;
		for (ZigbeeDevice dev : getZigbeeEndpointsByProfile(nodeId)) {
			if (dev.isLoad()) {
				++result;
			}
		}
		return result;
	}

	public static QWHASettings getSettings() {
		return HubState.settings;
	}

	public static void setSettings(QWHASettings settings) {
		HubState.settings = settings;
	}

	/**
	 * Opens the hub settings screen when the settings are incomplete.
	 * 
	 * @return True if the settings screen was opened.
	 */
	public static boolean openSettingsIfIncomplete() {
		// Expects settings to have been set, by initialize or setSettings.
		if (!settings.isComplete()) {
			// Not filled in. Launch the activity to ask for this info.
			AppManager.getTopActivity().startActivity(QWHAAdminHubSettingsActivity.class);
			return true;
		}
		return false;
	}

	public static boolean isSiteUserAllowed() {
		// The check fails when the site user has no group record. Otherwise it tests bit 2 of the
		// flags combined across all reachable groups, not just the group's own level.
		UserRecord user = getUserGroup(siteInfo.userId);
		if (user == null) {
			return false;
		}
		return (getUserGroupFlags(user) & 2) != 0;
	}

	/**
	 * Returns the name for the given id, falling back to the custom name of the
	 * device and then to a default.
	 */
	public static String getNameOrDefault(int messageId) {
		// Tries the AppManager title first. Negative ids skip the custom-name lookup. When both
		// give nothing, the fixed string "318" is returned.
		String result = AppManager.getTitleById(messageId);
		if (result == null && messageId >= 0) {
			result = findCustomName(getEndpointById(messageId));
		}
		if (result == null) {
			result = "318";
		}
		return result;
	}

	/**
	 * Returns the custom name of the provided device, or a default based on its
	 * type. Returns null for a null device.
	 */
	public static String getEntityIcon(BaseDevice remoteObject) {
		// A Scene returns its iconId and a zone name wins next. Otherwise the profile id picks a
		// string, and if the profile id is not listed, the primary id picks one. Example: profile
		// 770 gives "298"; an unlisted profile with primary id 513 gives "299"; unlisted values
		// for both give "308".
		if (remoteObject == null) {
			return null;
		}
		if (remoteObject instanceof Scene) {
			Scene scene = (Scene)remoteObject;
			return scene.iconId;
		}
		for (NamedItem name : zoneNames) {
			if (name.index == remoteObject.getLogicalId()) {
				return name.name;
			}
		}
		String result = null;
		switch (remoteObject.getProfileId()) {
			case 1:
			case 3:
			case 257:
			case 260: {
				result = "312";
				break;
			}
			case 0:
			case 2:
			case 256:
			case 259: {
				result = "308";
				break;
			}
			case 768:
			case 769: {
				result = "299";
				break;
			}
			case 770: {
				result = "298";
				break;
			}
			case 1027: {
				result = "292";
				break;
			}
			case -4093: {
				result = "301";
				break;
			}
		}
		if (result == null) {
			// Fallback reached only when the profile id matched no case above.
			switch (remoteObject.getPrimaryId()) {
				case 5:
					result = "322";
					break;
				case 8:
					result = "312";
					break;
				case 513:
					result = "299";
					break;
				default:
					result = "308";
					break;
			}
		}
		return result;
	}

	/**
	 * Returns the custom name of the provided device, or null if there is none.
	 */
	public static String findCustomName(BaseDevice remoteObject) {
		// Same first two checks as getEntityIcon, but no type-based default, so callers can tell
		// that no custom name exists.
		if (remoteObject == null) {
			return null;
		}
		if (remoteObject instanceof Scene) {
			Scene scene = (Scene)remoteObject;
			return scene.iconId;
		}
		for (NamedItem name : zoneNames) {
			if (name.index == remoteObject.getLogicalId()) {
				return name.name;
			}
		}
		return null;
	}

	public static String getEntityName(int deviceId) {
		return getEntityName(getEndpointById(deviceId));
	}

	/**
	 * A room name for the logical id wins. After that, resolution depends on the device type, and
	 * any type not handled gives the formatter's null text.
	 */
	public static String getEntityName(BaseDevice device) {
		if (device == null) {
			return DescriptionFormatter.describeNull();
		}
		for (NamedItem name : roomNames) {
			if (name.index == device.getLogicalId()) {
				return name.name;
			}
		}
		if (device.getDeviceType() == DeviceType.Zigbee) {
			ZigbeeDevice zb = (ZigbeeDevice)device;
			RemoteConfig node = getZigbeeNode(zb.getNodeId());
			if (node != null) {
				// The node's code is looked up among custom and remote device names, with "Device"
				// plus the code as the fallback.
				String name = getDeviceNameOrId(node.code);
				if (name == null) {
					name = DescriptionFormatter.describeUnset();
				}
				// The suffix appears only when the node has more than one load endpoint. Example:
				// node code 12 with no custom name and two loads gives "Device12#" followed by the
				// formatted endpoint id.
				return countActiveEndpoints(zb.getNodeId()) > 1 ? name + "#" + NumberHelper.formatInt(zb.getEndpointId2()) : name;
			}
		}else {
			if (device.getDeviceType() == DeviceType.Task) {
				// Task devices take the name from the config of their DeviceInstance.
				DeviceInstance instance = getDeviceState(((TaskDevice)device).getLogicalId());
				if (instance != null) {
					return instance.config.name;
				}
				return DescriptionFormatter.describeNull();
			}
			if (device.getDeviceType() == DeviceType.VirtualDevice) {
				// Virtual devices use the room name, which the check at the top of the method
				// already tried, so a missing name gives the unset text.
				String name = getRoomName(device.getLogicalId());
				return name == null ? DescriptionFormatter.describeUnset() : name;
			}
			if (device.getDeviceType() == DeviceType.Scene) {
				return ((Scene)device).name;
			}
		}
		return DescriptionFormatter.describeNull();
	}

	/**
	 * @return All the custom zone names.
	 */
	public static ArrayList<NamedItem> getZoneNames() {
		return HubState.zoneNames;
	}

	/**
	 * @return All the custom room names.
	 */
	public static ArrayList<NamedItem> getRoomNames() {
		return HubState.roomNames;
	}

	/**
	 * Updates the name of an existing entry in place, or appends a new entry; at most one entry
	 * per index is created this way.
	 */
	public static void setZoneName(int input, String name) {
		for (NamedItem i : zoneNames) {
			if (i.index == input) {
				i.name = name;
				return;
			}
		}
		zoneNames.add(new NamedItem(input, name));
	}

	public static String getRoomName(int zoneId) {
		for (NamedItem n : roomNames) {
			if (n.index == zoneId) {
				return n.name;
			}
		}
		return null;
	}

	/**
	 * Removes only the first profile whose channelId matches; a missing id changes nothing.
	 */
	public static void removeProfile(int profileIndex) {
		for (int i = 0; i < profiles.size(); ++i) {
			if (profiles.get(i).channel.channelId == profileIndex) {
				profiles.remove(i);
				break;
			}
		}
	}

	/**
	 * Upsert keyed on channelId: replaces the element at its position, or appends it when no
	 * element matches.
	 */
	public static void putProfile(NamedChannel element) {
		boolean done = false;
		for (int i = 0; i < profiles.size(); ++i) {
			if (profiles.get(i).channel.channelId == element.channel.channelId) {
				profiles.set(i, element);
				done = true;
				break;
			}
		}
		if (!done) {
			profiles.add(element);
		}
	}

	/**
	 * Same upsert rule as setZoneName, applied to room names.
	 */
	public static void setRoomName(int input, String name) {
		for (NamedItem i : roomNames) {
			if (i.index == input) {
				i.name = name;
				return;
			}
		}
		roomNames.add(new NamedItem(input, name));
	}

	/**
	 * Sets a custom label for the given device.
	 * 
	 * @param deviceId
	 *            The ID of the device to set the label for.
	 * @param label
	 *            The label to set for the given device.
	 */
	public static void setDeviceLabel(int deviceId, String label) {
		// Upsert keyed on device id; the label list starts empty when initialize received null
		// labels.
		for (NamedItem i : labels) {
			if (i.index == deviceId) {
				i.name = label;
				return;
			}
		}
		labels.add(new NamedItem(deviceId, label));
	}

	/**
	 * Upsert into the custom name list that getDeviceName consults first.
	 */
	public static void setDeviceName(int deviceId, String name) {
		for (NamedItem i : deviceNames) {
			if (i.index == deviceId) {
				i.name = name;
				return;
			}
		}
		deviceNames.add(new NamedItem(deviceId, name));
	}

	public static void setEndpointValue(int endpoint, int value) {
		// Silently does nothing when no endpoint, input device or scene has the id.
		BaseDevice obj = getEndpointById(endpoint);
		if (obj != null) {
			obj.setEndpointId(value);
		}
	}

	public static String getLabel(int deviceId) {
		for (NamedItem i : labels) {
			if (i.index == deviceId) {
				return i.name;
			}
		}
		return null;
	}

	public static String getLabelOrDefault(int deviceId, String model) {
		String result = getLabel(deviceId);
		if (result != null) {
			return result;
		}
		// Without a stored label, splitter models get the fixed string "301" and every other model
		// gets null.
		return DeviceTypes.isSplitter(model) ? "301" : result;
	}

	public static void addEndpointAttributes(int endpointId, AccessEntry[] inAttrs) {
		// Each entry is handed to putAttribute in array order; an unknown endpoint id ignores the
		// whole array.
		BaseDevice dev = HubState.getEndpointById(endpointId);
		if (dev != null) {
			for (AccessEntry inAttr : inAttrs) {
				dev.putAttribute(inAttr);
			}
		}
	}

	public static ArrayList<Scene> getScenes() {
		return HubState.scenes;
	}
	/**
	 * Replaces the scene with the same logical id in place, or appends it. Before initialize the
	 * list is null and the call is ignored.
	 */
	public static void putScene(Scene scene) {
		if (HubState.scenes != null) {
			for (int i = 0; i < scenes.size(); ++i) {
				if (scenes.get(i).getLogicalId() == scene.getLogicalId()) {
					scenes.set(i, scene);
					return;
				}
			}
			scenes.add(scene);
		}
	}

	/**
	 * Same replace-or-append rule as putScene.
	 */
	public static void updateScene(Scene scene) {
		if (HubState.scenes != null) {
			for (int i = 0; i < scenes.size(); ++i) {
				if (scenes.get(i).getLogicalId() == scene.getLogicalId()) {
					scenes.set(i, scene);
					return;
				}
			}
			scenes.add(scene);
		}
	}
	/**
	 * Removes the first scene with the given logical id; an unknown id changes nothing.
	 */
	public static void removeScene(int sceneId) {
		if (HubState.scenes != null) {
			for (int i = 0; i < scenes.size(); ++i) {
				if (scenes.get(i).getLogicalId() == sceneId) {
					scenes.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Fallback chain: the custom or remote name for set.version, then the Address element under
	 * ProbeMatch/EndpointReference in the device's XML settings, then "Device" followed by the
	 * version.
	 */
	public static String getDeviceLabel(UnitState set) {
		if (set == null) {
			return DescriptionFormatter.describeNull();
		}
		String result = HubState.getDeviceName(set.version);
		if (result == null) {
			// It does not have a friendly name. Use the URI address then.
			result = XmlLookup.findPath(set.settings, new String[]{"ProbeMatch","EndpointReference","Address"});
			if (result == null) {
				result = "Device" + set.version;
			}
		}
		return result;
	}

	public static String getDisplayName(int deviceId) {
		// Tries the AppManager message, then the room name for non-negative ids. The result is
		// never null; an empty string marks that nothing was found.
		String result = AppManager.getMessageById(deviceId);
		if (result == null && deviceId >= 0) {
			result = getRoomName(deviceId);
		}
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns the name of the device (custom name).
	 */
	public static String getDeviceName(int deviceIndex) {
		// Custom names are checked before remote device names, so a custom name overrides an
		// advertised one.
		for (NamedItem item : deviceNames) {
			if (item.index == deviceIndex) {
				return item.name;
			}
		}
		for (DeviceAdvertisement item : remoteDevices) {
			if (item.version == deviceIndex) {
				return item.name;
			}
		}
		return null;
	}

	public static String getDeviceNameOrId(int deviceIndex) {
		// Never returns null. Example: id 42 with no name gives "Device42".
		String result = getDeviceName(deviceIndex);
		if (result == null) {
			result = "Device" + deviceIndex;
		}
		return result;
	}

	/** Returns a human-readable version of a remote object. **/
	public static String getObjectName(Object remoteObject) {
		// Only RemoteConfig, DeviceAdvertisement and UnitState are described; any other object,
		// null included, gives an empty string.
		if (remoteObject instanceof RemoteConfig) {
			return DescriptionFormatter.describeVersion((RemoteConfig)remoteObject);
		}else if (remoteObject instanceof DeviceAdvertisement) {
			return DescriptionFormatter.describeIp((DeviceAdvertisement)remoteObject);
		}else if(remoteObject instanceof UnitState) {
			return DescriptionFormatter.describeOnvif((UnitState)remoteObject);
		}else {
			return "";
		}
	}

	public static String getRemoteDeviceName(DeviceAdvertisement remote) {
		if (remote == null) {
			return DescriptionFormatter.describeNull();
		}
		// Falls back to friendlyName and then to modelName while the current value is empty; the
		// strings are assumed non-null.
		String result = remote.name;
		if (result.isEmpty()) {
			result = remote.friendlyName;
		}
		if (result.isEmpty()) {
			result = remote.modelName;
		}
		return result;
	}

	/**
	 * Permissions are identified by the triple startIndex, endIndex and role; a match only takes
	 * the new flags, and a new triple is appended.
	 */
	public static void putPermission(Permission perm) {
		for (Permission p : permissions) {
			if (p.startIndex == perm.startIndex && p.endIndex == perm.endIndex && p.role == perm.role) {
				p.flags = perm.flags;
				return;
			}
		}
		permissions.add(perm);
	}

	/**
	 * Removes the first entry with the same triple and ignores the flags.
	 */
	public static void removePermission(Permission perm) {
		for (int i = 0; i < permissions.size(); ++i) {
			Permission p = permissions.get(i);
			if (p.startIndex == perm.startIndex && p.endIndex == perm.endIndex && p.role == perm.role) {
				permissions.remove(i);
				return;
			}
		}
	}

	/**
	 * Each excluded id that has a user group record is seeded as Direct. Records with bit 4 set in
	 * accessLevel are also queued, so their members are pulled in as Indirect by expandTransitive.
	 */
	public static HashMap<Integer, RouteType> getAllGroupsFromSet(IdSelector selection) {
		HashMap<Integer, RouteType> result = new HashMap<Integer, RouteType>();
		HashSet<Integer> queue = new HashSet<Integer>();

		for (Integer id : selection.excluded) {
			UserRecord user = userGroups.get(id);
			if (user != null) {
				result.put(id, RouteType.Direct);
				if ((user.accessLevel & 4) != 0) {
					queue.add(user.userId);
				}
			}
		}

		result = expandTransitive(result, queue);
		return result;
	}

	public static HashMap<Integer, RouteType> getIndirectPermissions(UserRecord user) {
		HashMap<Integer, RouteType> result = new HashMap<Integer, RouteType>();
		HashSet<Integer> queue = new HashSet<Integer>();

		// This walks downward: the user's own member list is read, not the groups that contain the
		// user.
		ArrayList<Integer> records = groupMembers.get(user.userId);
		if (records != null) {
			for (Integer n : records) {
				UserRecord currRecord = userGroups.get(n);
				if (currRecord != null) {
					result.put(n, RouteType.Direct);
					if ((currRecord.accessLevel & 4) != 0) {
						queue.add(currRecord.userId);
					}
				}
			}
		}

		result = expandTransitive(result, queue);
		return result;
	}

	/**
	 * Processes each queued group once, tracked in indirect. Any member not already in the result
	 * that has a user record is added as Indirect. Members with bit 4 set are queued for their own
	 * expansion. Example: queue {10}, groupMembers {10:[11], 11:[12]}, and group 11 has bit 4:
	 * pass one adds 11 and queues it, pass two adds 12.
	 */
	private static HashMap<Integer, RouteType> expandTransitive(HashMap<Integer, RouteType> groups, HashSet<Integer> indirect_) {
		HashSet<Integer> indirect = new HashSet<Integer>();

		for (;;) {
			boolean changed_ = false;

			for (Integer p : indirect_) {
				if (indirect.contains(p)) {
					continue;
				}
				ArrayList<Integer> members = groupMembers.get(p);
				if (members != null) {
					for (Integer n : members) {
						if (groups.containsKey(n)) {
							continue;
						}
						UserRecord record = userGroups.get(n);
						if (record != null) {
							groups.put(n, RouteType.Indirect);
							if ((record.accessLevel & 4) != 0) {
								// This adds to the set being iterated, which is why the loop
								// breaks right after this member's group: the next call to the
								// iterator's next would throw ConcurrentModificationException. The
								// outer loop then starts a fresh iteration.
								indirect_.add(n);
								changed_ = true;
							}
						}
					}
				}
				// Marked as processed, so the restarted iteration skips it.
				indirect.add(p);
				if (changed_) {
					break;
				}
			}

			if (!changed_) {
				break;
			}
		}

		return groups;
	}

	public static void replacePermissionsFor(AclSetRequest req) {
		// Builds a new list and swaps it in at the end, instead of removing entries from the list
		// being iterated.
		ArrayList<Permission> newPermissions = new ArrayList<Permission>();
		// Keep all the permissions that are not for the object of this request.
		for (Permission p : HubState.permissions) {
			// Entries for the request's object, matched on endIndex against req.flags and role
			// against req.kind, are dropped and then replaced by one permission per ACL range
			// below.
			if (!(p.endIndex == req.flags && p.role == req.kind)) {
				newPermissions.add(p);
			}
		}
		for (RangeEntry child : req.acl) {
			Permission perm = new Permission(child.start, req.flags, req.kind, child.end);
			newPermissions.add(perm);
		}
		HubState.permissions = newPermissions;
	}

	public static void replacePermissions(int userId, Permission[] permissions) {
		// Drops every permission whose subject is userId and appends the given ones, so the
		// group's rights become exactly the supplied array.
		ArrayList<Permission> newPermissions = new ArrayList<Permission>();
		// Keep all the permissions that do not belong to the given group.
		for (Permission p : HubState.permissions) {
			if (!(p.startIndex == userId)) {
				newPermissions.add(p);
			}
		}
		for (Permission perm : permissions) {
			newPermissions.add(perm);
		}
		HubState.permissions = newPermissions;
	}

	public static void setGroupMembers(int groupId, int[] members) {
		// Replaces the whole member list of the group; members missing from the array are no
		// longer linked.
		ArrayList<Integer> childs = new ArrayList<Integer>();
		for (int i : members) {
			childs.add(i);
		}
		groupMembers.put(groupId, childs);
	}

	public static void removeUserGroup(int userGroup) {
		// Drops the group's record and its own member list, then removes it from every other
		// group's member list.
		userGroups.remove(userGroup);
		groupMembers.remove(userGroup);
		for(ArrayList<Integer> rc : groupMembers.values()){
			// Boxing to Integer selects remove(Object), so the value is removed; an int argument
			// would select remove(int) and delete by position.
			rc.remove(new Integer(userGroup));
		}

		ArrayList<Permission> newPermissions = new ArrayList<Permission>();
		// Remove any permissions that involve this group
		for (Permission rc : HubState.permissions) {
			// Keeps only permissions in which the group is neither the subject nor the target
			// object of type SEC_OBJ_USER.
			if (rc.startIndex != userGroup && (!(rc.role == SecObjectType.SEC_OBJ_USER && rc.endIndex == userGroup))) {
				newPermissions.add(rc);
			}
		}
		HubState.permissions = newPermissions;
	}

	public static void addUserGroup(UserGroupList group) {
		// The header's kind is used as the group id, and its group field becomes the access level
		// of the new record.
		userGroups.put(group.header.kind, new UserRecord(group.header.kind, group.header.group, group.header.name));

		int groupId = group.header.kind;
		// Adds the new group as a member of each listed parent group, creating parent lists as
		// needed.
		for (int i : group.userGroups) {
			ArrayList<Integer> members = groupMembers.get(i);
			if (members == null) {
				members = new ArrayList<Integer>();
				groupMembers.put(i, members);
			}
			members.add(groupId);
		}

		// Only when bit 4 is set in the level is the group's own member list replaced with the
		// supplied members.
		if ((group.header.group & 4) != 0) {
			ArrayList<Integer> members = new ArrayList<Integer>();
			for (Integer i : group.groupMembers) {
				members.add(i);
			}
			groupMembers.put(group.header.kind, members);
		}

		// Called last, so the group's permissions match the message exactly.
		replacePermissions(group.header.kind, group.permissions);
	}

	public static UserRecord getCurrentUserGroup() {
		// Looks up the group of the user id in the hub settings; null if unknown.
		return getUserGroups().get(AppManager.hubSettings.getUserId());
	}

	public static UserRecord findUserGroupByName(String name) {
		// Case-insensitive match; among duplicate names, the HashMap iteration order decides which
		// one is returned.
		for (Map.Entry<Integer, UserRecord> g : getUserGroups().entrySet()) {
			if (g.getValue().name.equalsIgnoreCase(name)) {
				return g.getValue();
			}
		}
		return null;
	}

	public static ArrayList<DeviceTarget> getUserGroupPermissions(UserRecord group) {
		// Direct and inherited rights are merged per target object, keyed by the pair endIndex and
		// role.
		HashMap<Integer, RouteType> reachable = getReachableGroups(group);

		HashMap<ObjectId, DeviceTarget> target = new HashMap<ObjectId, DeviceTarget>();
		for (Permission i : permissions) {
			// Only permissions whose subject is this group or one of its enclosing groups count.
			if (!(i.startIndex == group.userId || reachable.containsKey(i.startIndex))) {
				continue;
			}

			ObjectId idx = new ObjectId(i.endIndex, i.role);
			DeviceTarget rights = target.get(idx);
			if (rights == null) {
				rights = new DeviceTarget(i.role, i.endIndex);
				target.put(idx, rights);
			}

			// Own permissions and inherited permissions are collected separately.
			if (i.startIndex == group.userId) {
				rights.typeFlags |= i.flags;
			}else {
				rights.stateFlags |= i.flags;
			}
		}

		return new ArrayList<DeviceTarget>(target.values());
	}

	/**
	 * Same split as getUserGroupPermissions, limited to one object. An object with no matching
	 * permissions gives a target with both flag sets at zero.
	 */
	public static DeviceTarget getUserGroupPermission(UserRecord group, ObjectId object) {
		HashMap<Integer, RouteType> reachable = getReachableGroups(group);
		DeviceTarget rights = new DeviceTarget(object.type, object.id);
		for (Permission i : permissions) {
			if (i.endIndex == object.id && i.role == object.type) {
				if (!(i.startIndex == group.userId || reachable.containsKey(i.startIndex))) {
					continue;
				}
				if (i.startIndex == group.userId) {
					rights.typeFlags |= i.flags;
				}else {
					rights.stateFlags |= i.flags;
				}
			}
		}
		return rights;
	}

	/**
	 * @return The flags of the group combined with those of the groups it
	 *         belongs to.
	 */
	public static int getUserGroupFlags(UserRecord record) {
		// Starts from the group's own level and ORs in each reachable group's level with bit 4
		// removed, so bit 4 is not inherited. Bit 1 survives only if the group itself and every
		// reachable group have it. Example: own level 5 and one parent with level 2 give 5|2 = 7;
		// the AND of bit 1 is 1&2 = 0, so bit 1 is cleared and the result is 6.
		HashMap<Integer, RouteType> records = getReachableGroups(record);
		int combined = record.accessLevel;
		int andCombined = combined & 1;
		for (Integer groupId : records.keySet()) {
			UserRecord group = getUserGroups().get(groupId);
			if (group != null) {
				combined |= (group.accessLevel & (~4));
				andCombined &= group.accessLevel;
			}
		}

		if (andCombined == 0) {
			combined &= ~1;
		}

		return combined;
	}

	/**
	 * @return The flags combined from the groups the given group belongs to,
	 *         without its own flags.
	 */
	public static int getInheritedFlags(UserRecord record) {
		// Like getUserGroupFlags without the group's own level. With no reachable groups, the AND
		// stays 1 and the result is 0. Example: parents with levels 1 and 3 give 3, because both
		// have bit 1.
		int combined = 0;
		int andCombined = 1;
		for (Integer groupId : getReachableGroups(record).keySet()) {
			UserRecord group = getUserGroups().get(groupId);
			if (group != null) {
				combined |= (group.accessLevel & (~4));
				andCombined &= group.accessLevel;
			}
		}
		return andCombined == 0 ? combined & ~1 : combined;
	}

	public static HashMap<Integer, UserRecord> getUserGroups() {
		return userGroups;
	}

	/**
	 * Returns only bit 1: 1 when every reachable group with a record has it, including when there
	 * are none, and 0 otherwise.
	 */
	public static int getAndFlags(UserRecord record) {
		HashMap<Integer, RouteType> records = getReachableGroups(record);
		int combined = 1;
		for (Integer md : records.keySet()) {
			UserRecord byIdr = getUserGroups().get(md);
			if (byIdr != null) {
				combined &= byIdr.accessLevel;
			}
		}
		return combined;
	}

	public static void updateNodeStatus(TimestampMessage3 info) {
		// Updates the attributes field of the first node whose time equals the message counter.
		for (int i = 0; i < nodes.size(); ++i) {
			RemoteConfig n = nodes.get(i);
			if (n.time == info.counter) {
				n.attributes = info.count;
				break;
			}
		}
	}

	/**
	 * For each node whose label is a TMO type, the attributes of that node's endpoint carrying
	 * cluster -960 are read. Attribute 10 is an option mask, and attributes 0 and 1 are two
	 * profile ids, each defaulting to -1. Commands are re-sent only when endpointId is one of
	 * those two ids.
	 */
	public static void refreshRoutes(int endpointId) {
		for (RemoteConfig node : nodes) {
			if (DeviceTypes.isTmo(node.label)) {
				ZigbeeDevice tmo = getZigbeeEndpointWithAttr(node.mode, (short)-960);
				if (tmo == null) {
					continue;
				}
				int opt = AttributeUtils.getIntFromCollection(tmo.getAttributes(), (short)-960, (short)10, 0);
				int a = AttributeUtils.getIntFromDevice(tmo, (short)-960, (short)0, -1);
				int b = AttributeUtils.getIntFromDevice(tmo, (short)-960, (short)1, -1);
				int cmd = 1;
				// Command 1 is kept only when both ids are set and equal and option bit 0x10 is
				// clear. Example: a=b=5 with opt=0 gives 1; a=5, b=6 gives 2.
				if (a != b || a == -1 || (opt & 0x10) != 0) {
					cmd = 2;
				}
				if (a == endpointId || b == endpointId) {
					ArrayList<AccessEntry> entries = ThermostatHelper.buildCommandListFor(getProfile(a), getProfile(b), cmd);
					AppManager.sendManualRemoteCommands(tmo.getLogicalId(), entries);
				}
			}
		}
	}

	/**
	 * Rebuilds the pair with the removed id left out and always sends command 2. Example: a=4,
	 * b=9, removing 9 uses profiles 4 and -1; removing 4 uses -1 and 9.
	 */
	public static void removeRoutes(int endpointId) {
		for (RemoteConfig node : nodes) {
			if (DeviceTypes.isTmo(node.label)) {
				ZigbeeDevice tmo = getZigbeeEndpointWithAttr(node.mode, (short)-960);
				if (tmo != null) {
					int second = -1;
					int a = AttributeUtils.getIntFromDevice(tmo, (short)-960, (short)0, -1);
					int b = AttributeUtils.getIntFromDevice(tmo, (short)-960, (short)1, -1);
					if (a != endpointId && b != endpointId) {
						continue;
					}
					if (a == endpointId) {
						a = -1;
					}
					// second stays -1 when b is the removed id.
					if (b != endpointId) {
						second = b;
					}
					ArrayList<AccessEntry> entries = ThermostatHelper.buildCommandListFor(getProfile(a), getProfile(second), 2);
					AppManager.sendManualRemoteCommands(tmo.getLogicalId(), entries);
				}
			}
		}
	}

	/**
	 * Counts TMO nodes whose endpoint refers to endpointId in either slot; a node that refers to
	 * it in both slots counts once.
	 */
	public static int countEntities(int endpointId) {
		int result = 0;
		for (RemoteConfig node : nodes) {
			if (DeviceTypes.isTmo(node.label)) {
				ZigbeeDevice tmo = getZigbeeEndpointWithAttr(node.mode, (short)-960);
				if (tmo != null) {
					int a = AttributeUtils.getIntFromDevice(tmo, (short)-960, (short)0, -1);
					int b = AttributeUtils.getIntFromDevice(tmo, (short)-960, (short)1, -1);
					if (a == endpointId || b == endpointId) {
						++result;
					}
				}
			}
		}
		return result;
	}

	public static void sendDirtyEndpoints(HubConnection connection) {
		ArrayList<PairingState> endpecs = new ArrayList<PairingState>();
		for (ParamBinder binder : getGroupList()) {
			// Groups are visited in the sorted order of getGroupList. For each, only the active
			// collection and the first binding that matches the current client are considered.
			ItemCollection collection = binder.findActiveStatus();
			if (collection != null) {
				ParamBinding binding = collection.findFirstMatch(ClientInfo.current());
				// An entry is queued when the collection has no engine or the binding has no
				// descriptor. The boolean passed along records which of the two cases applies.
				if (binding != null && (collection.engine == null || binding.descriptor == null)) {
					endpecs.add(new PairingState(new ProjectInfo(collection.environment.recordKind, collection.definition.host.developer, collection.definition.host.fileName, collection.environment.meta, binding.address.details, binding.address.locale), collection.engine == null));
				}
			}
		}
		if (endpecs.size() > 0) {
			// The flag defers the SignatureFetcher until flushPendingSync runs. Without pending
			// entries, the fetcher is queued at once.
			HubState.syncPending = true;
			AppManager.addPendingTask(new CommandBatch(endpecs));
		}else {
			HubState.sendEmptyRequest();
		}
	}

	public static void flushPendingSync() {
		if (HubState.syncPending) {
			// Cleared before queuing, so repeated calls queue at most one fetcher per batch.
			HubState.syncPending = false;
			HubState.sendEmptyRequest();
		}
	}

	private static void sendEmptyRequest() {
		AppManager.addPendingTask(new SignatureFetcher());
	}

	public static void applyEndpointEvent(DeviceDescriptor info) {
		// Events for groups not in networkGroups are ignored.
		ParamBinder network = networkGroups.get(info.payload.meta.startTime);
		if (network == null) {
			return;
		}
		ItemCollection collection = getEndpointState(info.payload.meta.endTime);
		if (collection != null) {
			try {
				// Parsing uses the collection's current engine. If parse throws, the entry state
				// and device reloads below are skipped and the exception is only printed.
				ScriptDescriptor bindings = ScriptDescriptor.parse(collection.engine, info.payload.meta.locale, info.payload.contents);
				collection.setEntryState(info.payload.meta, bindings);
				// Every task device bound to this endpoint sequence reloads, so it picks up the
				// new entry state.
				for (DeviceInstance device : HubState.deviceStates.values()) {
					if (device.config.ident.sequence == info.payload.meta.endTime) {
						device.reload();
					}
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void applyEndpointRegistration(SignedDescriptor2 descriptionDataIndex) {
		// Creates the group on first sight. The collection is then looked up by sequence, with
		// findPending as the fallback for sequences not yet bound.
		ParamBinder network = networkGroups.get(descriptionDataIndex.descriptionHeader.version);
		if (network == null) {
			network = new ParamBinder(descriptionDataIndex.descriptionHeader);
			networkGroups.put(descriptionDataIndex.descriptionHeader.version, network);
		}
		ItemCollection collection_ = network.findById(descriptionDataIndex.settings.sequence);
		if (collection_ == null) {
			collection_ = network.findPending(descriptionDataIndex.settings);
		}
		collection_.loadEngine(descriptionDataIndex.signature);
		for (LocaleDescriptor payload : descriptionDataIndex.descriptions) {
			collection_.updateEntry(payload);
		}
		// Indexed last, so endpointsById points to the collection that now holds the loaded engine
		// and descriptions.
		endpointsById.put(descriptionDataIndex.settings.sequence, collection_);
	}

	public static void updateEndpointConfig(IdentifiedRecordMessage info) {
		// Both the task device and the group named by the record timestamp must exist, or nothing
		// changes.
		ParamBinder network = getNetworkGroup(info.record.timestamp);
		DeviceInstance row = getDeviceState(info.id);
		if (row != null && network != null) {
			row.config.ident = info.record;
			row.reload();
		}
	}

	public static void updateTaskStatus(ProfileChange info) {
		// The task's scope is set to the reported status; unknown task ids are ignored.
		DeviceInstance row = getDeviceState(info.taskId);
		if (row != null) {
			row.config.scope = info.status;
		}
	}

	public static void applyStatusUpdate(Message10711 message) {
		// Each listed endpoint gets the new status both on its collection and on every task device
		// bound to its sequence, as in updateEndpointState.
		for (HeaderRecordPair entry : message.productionEndpoints) {
			ItemCollection entries = getEndpointState(entry.record.sequence);
			if (entries != null) {
				entries.environment.status = StatState.StatProduction;
			}
			for (DeviceInstance det : HubState.deviceStates.values()) {
				if (det.config.ident.sequence == entry.record.sequence) {
					det.config.ident.status = StatState.StatProduction;
				}
			}
		}
		for (HeaderRecordPair entry : message.disabledEndpoints) {
			ItemCollection entries = getEndpointState(entry.record.sequence);
			if (entries != null) {
				entries.environment.status = StatState.StatDisabled;
			}
			for (DeviceInstance det : HubState.deviceStates.values()) {
				if (det.config.ident.sequence == entry.record.sequence) {
					det.config.ident.status = StatState.StatDisabled;
				}
			}
		}
		// Task lists change the scope of each task, not the status of its endpoint.
		for(int productionStatTask : message.productionTasks){
			DeviceInstance det = getDeviceState(productionStatTask);
			if (det != null) {
				det.config.scope = StatState.StatProduction;
			}
		}
		for (int statDisabledTask : message.disabledTasks) {
			DeviceInstance det = getDeviceState(statDisabledTask);
			if (det != null) {
				det.config.scope = StatState.StatDisabled;
			}
		}
	}

	public static void applyEndpointUpdate(SignedDescriptorMessage descs) {
		// Set the group descriptors
		ParamBinder grpInfo = networkGroups.get(descs.kernelInfo.version);
		if (grpInfo == null) {
			grpInfo = new ParamBinder(descs.kernelInfo);
			networkGroups.put(descs.kernelInfo.version, grpInfo);
		}
		ItemCollection grp = grpInfo.findById(descs.firmwareInfo.sequence);
		if (grp == null) {
			grp = grpInfo.findPending(descs.firmwareInfo);
		}
		grp.loadEngine(descs.signature);
		for(LocaleDescriptor desc : descs.descriptions) {
			grp.updateEntry(desc);
		}
		endpointsById.put(descs.firmwareInfo.sequence, grp);
	}

	public static ParamBinder getNetworkGroup(long beginTimestamp) {
		return networkGroups.get(beginTimestamp);
	}

	/**
	 * Exact, case-sensitive match on developer and file name, unlike the case-insensitive ordering
	 * in getGroupList.
	 */
	public static ParamBinder findGroupByNames(String groupDeveloper, String groupName) {
		for (ParamBinder value : networkGroups.values()) {
			if (value.host.developer.equals(groupDeveloper) && value.host.fileName.equals(groupName)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Signals for groups that are not known by name are dropped.
	 */
	public static void applyGroupEvent(SignedDescriptor descs) {
		ParamBinder grp = findGroupByNames(descs.info.developer, descs.info.file);
		if (grp != null) {
			grp.onSignal(descs);
		}
	}

	public static void applyGroupChange(SignedEntry signature) {
		ParamBinder grp = findGroupByNames(signature.info.developer, signature.info.file);
		if (grp != null) {
			grp.onSignalAlt(signature);
		}
	}

	public static void applyGroupCreation(BaseModuleMessage descs) {
		// Creates the group when needed and binds a fresh header in development status, indexed by
		// endId.
		ParamBinder grp = networkGroups.get(descs.startId);
		if (grp == null) {
			grp = new ParamBinder(new FileEntry(descs.startId, descs.developer, descs.file));
			networkGroups.put(descs.startId, grp);
		}
		ItemCollection grp2 = grp.bind(new RecordHeader(descs.startId, descs.language, descs.endId, descs.primaryInfo, StatState.StatDevelopment));
		endpointsById.put(descs.endId, grp2);
	}

	public static void applyAttributeUpdate(SignedCommandMessage signature) {
		// Reloads the engine from the message signature before parsing, so the new description is
		// read with that engine. Failures are printed and leave the devices not reloaded.
		ItemCollection rec = endpointsById.get(signature.header.sequence);
		if (rec != null) {
			try {
				rec.loadEngine(signature.signature);
				ScriptDescriptor bindings = ScriptDescriptor.parse(rec.engine, signature.body.locale, signature.description);
				rec.setEntryState(new LocaleDescriptor(rec.definition.host.version, signature.header.sequence, signature.body.locale, signature.body.groupRef), bindings);
				for (DeviceInstance device : HubState.deviceStates.values()) {
					if (device.config.ident.sequence == signature.header.sequence) {
						device.reload();
					}
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void applyAttributeReport(KeyedSignatureMessage response) {
		// Same steps as applyAttributeUpdate, driven by a keyed signature message.
		ItemCollection rec = endpointsById.get(response.header.sequence);
		if (rec != null) {
			try {
				rec.loadEngine(response.signature);
				ScriptDescriptor bindings = ScriptDescriptor.parse(rec.engine, response.body.locale, response.description);
				rec.setEntryState(new LocaleDescriptor(rec.definition.host.version, response.header.sequence, response.body.locale, response.body.groupRef), bindings);
				for (DeviceInstance device : HubState.deviceStates.values()) {
					if (device.config.ident.sequence == response.header.sequence) {
						device.reload();
					}
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void removeDeviceCompletely(int deviceId) {
		// Room and zone names are removed first, whichever list holds the device.
		removeRoomName(deviceId);
		removeZoneName(deviceId);
		if (zigbeeEndpoints != null) {
			for (int i = 0; i < zigbeeEndpoints.size(); ++i) {
				if (zigbeeEndpoints.get(i).getLogicalId() == deviceId) {
					zigbeeEndpoints.remove(i);
					// Returns after the first Zigbee match, so input devices are searched only
					// when no Zigbee endpoint had the id.
					return;
				}
			}
		}
		if (inputDevices != null) {
			for (int i = 0; i < inputDevices.size(); ++i) {
				if (inputDevices.get(i).getLogicalId() == deviceId) {
					inputDevices.remove(i);

					// Only input device removal also drops the AppManager message for the id.
					AppManager.removeMessage(deviceId);
					return;
				}
			}
		}
	}

	public static void removeZoneName(int zoneId) {
		for (int i = 0; i < zoneNames.size(); ++i) {
			NamedItem item = zoneNames.get(i);
			if (item.index == zoneId) {
				zoneNames.remove(i);
				return;
			}
		}
	}

	public static void removeRoomName(int roomId) {
		for (int i = 0; i < roomNames.size(); ++i) {
			NamedItem item = roomNames.get(i);
			if (item.index == roomId) {
				roomNames.remove(i);
				return;
			}
		}
	}

	// Replaces or adds the Zigbee endpoint described by the message.
	public static ZigbeeDevice getOrCreateEndpoint(LogicalDeviceMessage desc) {
		// A matching endpoint is replaced by a new object, not changed in place, so references
		// held elsewhere keep the old one. The binding is looked up with weight as profile and
		// priority as endpoint.
		ZigbeeDevice endpoint = null;
		boolean added = false;
		for (int i = 0; i < HubState.zigbeeEndpoints.size(); ++i) {
			endpoint = HubState.zigbeeEndpoints.get(i);
			if (endpoint.getLogicalId() == desc.logicalDevice.seed) {
				endpoint = new ZigbeeDevice(desc.logicalDevice, getBinding(desc.logicalDevice.weight, desc.logicalDevice.priority));
				HubState.zigbeeEndpoints.set(i, endpoint);
				added = true;
				break;
			}
		}
		if (!added) {
			endpoint = new ZigbeeDevice(desc.logicalDevice, getBinding(desc.logicalDevice.weight, desc.logicalDevice.priority));
			HubState.zigbeeEndpoints.add(endpoint);
		}
		return endpoint;
	}

	/**
	 * @return All the input devices.
	 */
	public static ArrayList<ConfigDevice> getInputDevices() {
		return HubState.inputDevices;
	}
	/**
	 * @return The input devices with the given source id.
	 */
	public static ArrayList<ConfigDevice> getInputDevicesByType(int sourceId) {
		// Returns a new list; the elements are the stored devices.
		ArrayList<ConfigDevice> result = new ArrayList<ConfigDevice>();
		for (ConfigDevice device : inputDevices) {
			if (device.getSourceId() == sourceId) {
				result.add(device);
			}
		}
		return result;
	}

	public static ConfigDevice putInputDevice(ObjectInfo inputSource) {
		// The device is built first. An existing device whose logical id equals inputSource.kind
		// is replaced at its position; otherwise the new device is appended.
		ConfigDevice device = new ConfigDevice(inputSource);
		for (int i = 0; i < inputDevices.size(); ++i) {
			if (inputDevices.get(i).getLogicalId() == inputSource.kind) {
				inputDevices.set(i, device);
				return device;
			}
		}
		inputDevices.add(device);
		return device;
	}

	/**
	 * Matches node id and endpoint id together; returns null when none matches.
	 */
	public static ZigbeeDevice getZigbeeEndpoint(short id, byte endpointId) {
		for (int i = 0; i < HubState.zigbeeEndpoints.size(); ++i) {
			ZigbeeDevice endpoint = HubState.zigbeeEndpoints.get(i);
			if (endpoint.getNodeId() == id && endpoint.getEndpointId2() == endpointId) {
				return endpoint;
			}
		}
		return null;
	}

	/**
	 * Returns the first endpoint of the node that has the cluster; route handling uses it to find
	 * each TMO node's endpoint.
	 */
	public static ZigbeeDevice getZigbeeEndpointWithAttr(short id, short attrId) {
		for (int i = 0; i < HubState.zigbeeEndpoints.size(); ++i) {
			ZigbeeDevice endpoint = HubState.zigbeeEndpoints.get(i);
			if (endpoint.getNodeId() == id && endpoint.hasCluster(attrId)) {
				return endpoint;
			}
		}
		return null;
	}

	/**
	 * Removes the Zigbee node with the given id together with its endpoint
	 * descriptors and endpoints.
	 * 
	 * @return The removed node, or null if there was none.
	 */
	public static RemoteConfig removeZigbeeNode(short moduleId) {
		// Descriptors and endpoints are removed only when a node with this mode existed.
		RemoteConfig removed = null;
		for (int i = 0; i < nodes.size(); ++i) {
			if (nodes.get(i).mode == moduleId) {
				removed = nodes.remove(i);
				break;
			}
		}
		if (removed != null) {
			// The index advances only when nothing was removed, because removal shifts the next
			// element into position i.
			for (int i = 0; i < clusterBindings.size();) {
				if (clusterBindings.get(i).profileId == moduleId) {
					clusterBindings.remove(i);
				}else {
					++i;
				}
			}
			for (int i = 0; i < zigbeeEndpoints.size();) {
				if (zigbeeEndpoints.get(i).getNodeId() == moduleId) {
					zigbeeEndpoints.remove(i);
				}else {
					++i;
				}
			}
		}
		return removed;
	}

	/**
	 * Updates or adds the node and replaces its endpoint descriptors.
	 * 
	 * @return The updated node.
	 */
	public static RemoteConfig registerNode(EndPointList info) {
		// Nodes are matched on time against createdAt. A match is updated in place, with its node
		// and power descriptors parsed again from raw bytes.
		boolean found = false;

		RemoteConfig node = null;
		for (int i = 0; i < nodes.size(); ++i) {
			node = nodes.get(i);
			if (node.time == info.source.createdAt) {
				node.mode = info.source.status;
				node.attributes = info.source.version;
				node.filterA = NodeDescriptor.read(new ByteReader(info.source.nodeDesc));
				node.filterB = ProtocolVersion.read(new ByteReader(info.source.powerDesc));
				node.label = info.source.sku;
				found = true;
				break;
			}
		}
		// When no node matched, node still holds the last element the loop visited, so it must be
		// replaced here before use.
		if (!found) {
			node = new RemoteConfig(info.source);
			nodes.add(node);
		}

		// Every descriptor keyed to the node's current mode is dropped before the new list is
		// added, so the node's bindings are exactly the supplied ones.
		for (int i = 0; i < clusterBindings.size();) {
			if (clusterBindings.get(i).profileId == node.mode) {
				clusterBindings.remove(i);
			}else {
				++i;
			}
		}
		for (EndpointDescriptor descriptor : info.endPoints) {
			clusterBindings.add(descriptor);
		}

		return node;
	}

	public static RemoteConfig getZigbeeNodeOf(BaseDevice endpoint) {
		// Non-Zigbee devices have no node and give null.
		if (endpoint.getDeviceType() == DeviceType.Zigbee) {
			ZigbeeDevice zb = (ZigbeeDevice)endpoint;
			return getZigbeeNode(zb.getNodeId());
		}
		return null;
	}

	public static void putDiscoveredDevice(UnitState device) {
		// Upsert keyed on version.
		for (int i = 0; i < discoveredDevices.size(); ++i) {
			if (discoveredDevices.get(i).version == device.version) {
				discoveredDevices.set(i, device);
				return;
			}
		}
		discoveredDevices.add(device);
	}

	public static void putRemoteDevice(DeviceAdvertisement device) {
		for (int i = 0; i < remoteDevices.size(); ++i) {
			// Arrays.equals compares the address bytes by content, so a new advertisement from the
			// same address replaces the old one.
			if (Arrays.equals(remoteDevices.get(i).deviceIdentity.address, device.deviceIdentity.address)) {
				remoteDevices.set(i, device);
				return;
			}
		}
		remoteDevices.add(device);
	}

	public static ArrayList<UnitState> getDiscoveredDevices() {
		return discoveredDevices;
	}

	public static DeviceAdvertisement getRemoteDevice(int devIndex) {
		for (DeviceAdvertisement device : remoteDevices) {
			if (device.version == devIndex) {
				return device;
			}
		}
		return null;
	}

	public static UserRecord getUserGroup(int userGroup) {
		return getUserGroups().get(userGroup);
	}

	/**
	 * Sets the level only for known groups; unknown ids are ignored.
	 */
	public static void setUserGroupFlags(int userId, int flags) {
		UserRecord group = getUserGroup(userId);
		if (group != null) {
			group.accessLevel = flags;
		}
	}

	/**
	 * Linear search on channelId; ids such as -1 from route handling give null when no profile
	 * uses them.
	 */
	public static NamedChannel getProfile(int id) {
		for (int i = 0; i < profiles.size(); ++i) {
			NamedChannel profile = profiles.get(i);
			if (profile.channel.channelId == id) {
				return profile;
			}
		}
		return null;
	}

	public static ArrayList<NamedChannel> getProfiles() {
		return profiles;
	}

	public static HashMap<Integer, ArrayList<Integer>> getGroupMembers() {
		return groupMembers;
	}

	/**
	 * Merges by groupIndex. Existing descriptors are loaded first, removed indexes are dropped,
	 * and new descriptors are added last, so an index that is both removed and supplied ends up
	 * present. The new array follows HashMap order, not the original order.
	 */
	public static void updateGroupDescriptors(DeviceGroup[] descriptors, int[] removedIndexes) {
		HashMap<Integer, DeviceGroup> added = new HashMap<Integer, DeviceGroup>();
		for (DeviceGroup descriptor : HubState.groupDescriptors) {
			added.put(descriptor.groupIndex, descriptor);
		}
		for (int index : removedIndexes) {
			added.remove(index);
		}
		for (DeviceGroup descriptor : descriptors) {
			added.put(descriptor.groupIndex, descriptor);
		}
		descriptors = new DeviceGroup[added.size()];
		int count = 0;
		for (DeviceGroup descriptor : added.values()) {
			descriptors[count] = descriptor;
			++count;
		}
		HubState.groupDescriptors = descriptors;
	}

	public static ArrayList<DeviceList> getDeviceGroups() {
		ArrayList<DeviceList> result = new ArrayList<DeviceList>();
		ArrayList<BaseDevice> devs = new ArrayList<BaseDevice>();
		// The scratch list is cleared for each group; toArray copies it, so reusing it does not
		// change earlier results.
		for (DeviceGroup g : HubState.groupDescriptors) {
			devs.clear();
			BaseDevice p = getEndpointById(g.groupIndex);
			for (int id : g.deviceIds) {
				BaseDevice dev = getEndpointById(id);
				if (dev != null) {
					devs.add(dev);
				}
			}
			// A group whose own index resolves to no device is skipped; member ids that resolve to
			// nothing are left out.
			if (p != null) {
				result.add(new DeviceList(p, devs.toArray(new BaseDevice[devs.size()])));
			}
		}
		return result;
	}

	public static ArrayList<BaseDevice> copyZigbeeEndpoints() {
		// A new list: callers may change it without changing the stored endpoints, though the
		// elements are shared.
		ArrayList<BaseDevice> result = new ArrayList<BaseDevice>();
		result.addAll(HubState.zigbeeEndpoints);
		return result;
	}

	public static String getHubAddress() {
		return HubState.hubAddress;
	}

	public static String getHubName() {
		return HubState.hubName;
	}

	public static ConnectionInfo getHubInfo() {
		return HubState.siteInfo;
	}

	/**
	 * Builds a new snapshot from the response, stores it and returns it.
	 */
	public static Snapshot setNetworkInfo(KeyBundle networkResponse) {
		HubState.networkInfo = new Snapshot(networkResponse);
		return HubState.networkInfo;
	}

	public static Snapshot getNetworkInfo() {
		return HubState.networkInfo;
	}

	public static void addDevelopmentEndpoint(ModuleUploadMessage details) {
		// Same shape as applyGroupCreation, but the header takes the message's secondaryInfo.
		ParamBinder grp = networkGroups.get(details.startId);
		if (grp == null) {
			grp = new ParamBinder(new FileEntry(details.startId, details.developer, details.file));
			networkGroups.put(details.startId, grp);
		}
		ItemCollection entries = grp.bind(new RecordHeader(details.startId, details.language, details.endId, details.secondaryInfo, StatState.StatDevelopment));
		endpointsById.put(details.endId, entries);
	}

	public static void addGroup(FirmwareImage2 command) {
		// Set the group descriptors
		ParamBinder child = networkGroups.get(command.startTime);
		if (child == null) {
			child = new ParamBinder(new FileEntry(command.startTime, command.developer, command.file));
			networkGroups.put(command.startTime, child);
		}
		ItemCollection collection = child.bind(new RecordHeader(command.startTime, command.developerType, command.endTime, command.descriptorInfo, command.fileType));
		endpointsById.put(command.endTime, collection);
		for(ContentEntry descs : command.descs) {
			collection.updateEntry(descs.meta);
		}
		try {
			child.onUpdate(command);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void updateGroup(DeviceDescriptor2 command) {
		// Set the group descriptors
		ParamBinder child = networkGroups.get(command.id);
		if (child == null) {
			child = new ParamBinder(new FileEntry(command.id, command.developer, command.file));
			networkGroups.put(command.id, child);
		}
		ItemCollection collection = child.bind(new RecordHeader(command.id, command.category, command.version, command.info, command.status));
		endpointsById.put(command.version, collection);
		for(ContentEntry descs : command.descs) {
			collection.updateEntry(descs.meta);
		}
		try {
			child.onUpdateBatch(command);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void removeEndpoint(BuildRecord info) {
		// Boxed explicitly as Long so the key matches the map's Long keys. The endpoint is removed
		// from both the index and its group.
		endpointsById.remove(Long.valueOf(info.finishedAt));
		ParamBinder child = getNetworkGroup(info.startedAt);
		if (child != null) {
			child.removeById(info.finishedAt);
		}
	}

	public static void removeNetwork(FileInfo command) {
		// Removes the group and every active binding's sequence from endpointsById; other bindings
		// of the group stay indexed.
		ParamBinder child = networkGroups.get(command.fileSize);
		if (child != null) {
			networkGroups.remove(command.fileSize);
			for (ItemCollection sequence : child.activeBindings) {
				endpointsById.remove(sequence.environment.sequence);
			}
		}
	}

	// Removes the remote or discovered device with the given ID
	public static void removeNodeFromLists(int id) {
		// Remote devices are searched first, and the method returns after the first removal, so at
		// most one entry is removed.
		for (int i = 0; i < remoteDevices.size(); ++i) {
			if (remoteDevices.get(i).version == id) {
				remoteDevices.remove(i);
				return;
			}
		}
		for (int i = 0; i < discoveredDevices.size(); ++i) {
			if (discoveredDevices.get(i).version == id) {
				discoveredDevices.remove(i);
				return;
			}
		}
	}

	public static void removeDevice(int endpointId) {
		// Both maps are updated together so they keep the same keys.
		deviceStates.remove(endpointId);
		deviceHandles.remove(endpointId);
	}

	public static Object findObjectById(int endpointId) {
		// Nodes are matched on code and remote devices on version; a node wins when both match.
		// Returns null when neither list has the id.
		Object result = null;
		for (RemoteConfig obj : nodes) {
			if (obj.code == endpointId) {
				result = obj;
				break;
			}
		}
		if (result == null) {
			for (DeviceAdvertisement obj : remoteDevices) {
				if (obj.version == endpointId) {
					result = obj;
					break;
				}
			}
		}
		return result;
	}
}
