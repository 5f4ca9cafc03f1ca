/*
 * Gathers fourteen length-prefixed arrays describing the whole system into one message, sent after
 * the common header in declared field order. Each array goes out as an int count followed by its
 * elements. The field work is split from decode and encode into readSnapshotFields and
 * writeSnapshotFields, so a subclass can reuse it around its own header. Limits differ per array
 * (65534, 8388352, 131068, 33553408) and are checked identically on both sides, so encode refuses
 * anything decode would reject.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SystemSnapshot extends HubMessage {

	public NamedChannel[] hvacUnits;
	public NodeInfo2[] zigbeeDevices;
	public DeviceAdvertisement[] lanDevices;
	public EndpointDescriptor[] zigbeeEndPoints;
	public AttributeSet2[] zigbeeLogicalDevices;
	public ObjectInfo[] virtualDevices;
	public ActionGroup[] scenes;
	public NamedItem[] deviceNames;
	public NamedItem[] logicalDeviceNames;
	public NamedItem[] logicalDeviceIcons;
	public DeviceGroup[] deviceGroups;
	public UserRecord[] users;
	public IntPair[] groups;
	public Permission[] permissions;

	@Override
	public int getTypeId() {
		return 10018;
	}

	/**
	 * Reads the header before the fields, mirroring encode; swapping the two calls would misalign
	 * every field that follows.
	 */
	public void decode( ByteReader reader) {
		readHeader(reader);
		readSnapshotFields(reader);
	}

	// The snapshot fields without the header, for DeviceIconList.
	protected void readSnapshotFields(ByteReader reader) {
		// First of fourteen blocks that share one pattern: read an int count, reject negatives,
		// reject counts over that block's limit, allocate, then fill each slot with a fresh object
		// that reads itself. A throw in any block leaves the arrays from earlier blocks already
		// assigned on this instance.
		int hvacUnitsLength = reader.readInt();
		if (hvacUnitsLength < 0) throw new RuntimeException("Array cannot be null.");
		if (hvacUnitsLength > 65534) throw new RuntimeException("Array hvacUnits length over limit.");
	
		hvacUnits = new NamedChannel[hvacUnitsLength];
		for (int hvacUnitsIndex = 0; hvacUnitsIndex < hvacUnitsLength; hvacUnitsIndex++) {
			
			hvacUnits[hvacUnitsIndex] = new NamedChannel();
			hvacUnits[hvacUnitsIndex].readFrom(reader);
		}
		// Zigbee nodes come second, under the same 65534 limit as the HVAC units; each NodeInfo2
		// reads itself through readFrom.
		int zigbeeDevicesLength = reader.readInt();
		if (zigbeeDevicesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (zigbeeDevicesLength > 65534) throw new RuntimeException("Array zigbeeDevices length over limit.");
	
		zigbeeDevices = new NodeInfo2[zigbeeDevicesLength];
		for (int zigbeeDevicesIndex = 0; zigbeeDevicesIndex < zigbeeDevicesLength; zigbeeDevicesIndex++) {
			
			zigbeeDevices[zigbeeDevicesIndex] = new NodeInfo2();
			zigbeeDevices[zigbeeDevicesIndex].readFrom(reader);
		}
		// Element types here do not share one method name. DeviceAdvertisement,
		// EndpointDescriptor, UserRecord and Permission use read and write, IntPair uses
		// readFields and writeFields, and the rest use readFrom and writeTo.
		int lanDevicesLength = reader.readInt();
		if (lanDevicesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (lanDevicesLength > 65534) throw new RuntimeException("Array lanDevices length over limit.");
	
		lanDevices = new DeviceAdvertisement[lanDevicesLength];
		for (int lanDevicesIndex = 0; lanDevicesIndex < lanDevicesLength; lanDevicesIndex++) {
			
			lanDevices[lanDevicesIndex] = new DeviceAdvertisement();
			lanDevices[lanDevicesIndex].read(reader);
		}
		// From this block through the icon list the limit rises to 8388352. A count of 8388353
		// throws before any allocation, while 8388352 allocates a reference array of that size.
		int zigbeeEndPointsLength = reader.readInt();
		if (zigbeeEndPointsLength < 0) throw new RuntimeException("Array cannot be null.");
		if (zigbeeEndPointsLength > 8388352) throw new RuntimeException("Array zigbeeEndPoints length over limit.");
	
		zigbeeEndPoints = new EndpointDescriptor[zigbeeEndPointsLength];
		for (int zigbeeEndPointsIndex = 0; zigbeeEndPointsIndex < zigbeeEndPointsLength; zigbeeEndPointsIndex++) {
			
			zigbeeEndPoints[zigbeeEndPointsIndex] = new EndpointDescriptor();
			zigbeeEndPoints[zigbeeEndPointsIndex].read(reader);
		}
		// The stream position after this loop depends on every AttributeSet2 consuming exactly its
		// own bytes, since no per-element length is read.
		int zigbeeLogicalDevicesLength = reader.readInt();
		if (zigbeeLogicalDevicesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (zigbeeLogicalDevicesLength > 8388352) throw new RuntimeException("Array zigbeeLogicalDevices length over limit.");
	
		zigbeeLogicalDevices = new AttributeSet2[zigbeeLogicalDevicesLength];
		for (int zigbeeLogicalDevicesIndex = 0; zigbeeLogicalDevicesIndex < zigbeeLogicalDevicesLength; zigbeeLogicalDevicesIndex++) {
			
			zigbeeLogicalDevices[zigbeeLogicalDevicesIndex] = new AttributeSet2();
			zigbeeLogicalDevices[zigbeeLogicalDevicesIndex].readFrom(reader);
		}
		// Virtual devices are sixth; a count of 0 is accepted and yields an empty, non-null array.
		int virtualDevicesLength = reader.readInt();
		if (virtualDevicesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (virtualDevicesLength > 8388352) throw new RuntimeException("Array virtualDevices length over limit.");
	
		virtualDevices = new ObjectInfo[virtualDevicesLength];
		for (int virtualDevicesIndex = 0; virtualDevicesIndex < virtualDevicesLength; virtualDevicesIndex++) {
			
			virtualDevices[virtualDevicesIndex] = new ObjectInfo();
			virtualDevices[virtualDevicesIndex].readFrom(reader);
		}
		// Scenes come seventh and are read as ActionGroup elements.
		int scenesLength = reader.readInt();
		if (scenesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (scenesLength > 8388352) throw new RuntimeException("Array scenes length over limit.");
	
		scenes = new ActionGroup[scenesLength];
		for (int scenesIndex = 0; scenesIndex < scenesLength; scenesIndex++) {
			
			scenes[scenesIndex] = new ActionGroup();
			scenes[scenesIndex].readFrom(reader);
		}
		// Three NamedItem arrays follow in a fixed order: device names, logical device names, then
		// icons. All three share one element type, so swapping their order on only one side would
		// not throw; it would assign each list's entries to the wrong field.
		int deviceNamesLength = reader.readInt();
		if (deviceNamesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (deviceNamesLength > 8388352) throw new RuntimeException("Array deviceNames length over limit.");
	
		deviceNames = new NamedItem[deviceNamesLength];
		for (int deviceNamesIndex = 0; deviceNamesIndex < deviceNamesLength; deviceNamesIndex++) {
			
			deviceNames[deviceNamesIndex] = new NamedItem();
			deviceNames[deviceNamesIndex].readFrom(reader);
		}
		// Second NamedItem list, under the same 8388352 limit as the first.
		int logicalDeviceNamesLength = reader.readInt();
		if (logicalDeviceNamesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (logicalDeviceNamesLength > 8388352) throw new RuntimeException("Array logicalDeviceNames length over limit.");
	
		logicalDeviceNames = new NamedItem[logicalDeviceNamesLength];
		for (int logicalDeviceNamesIndex = 0; logicalDeviceNamesIndex < logicalDeviceNamesLength; logicalDeviceNamesIndex++) {
			
			logicalDeviceNames[logicalDeviceNamesIndex] = new NamedItem();
			logicalDeviceNames[logicalDeviceNamesIndex].readFrom(reader);
		}
		// Third NamedItem list, with the same element layout as the two name lists.
		int logicalDeviceIconsLength = reader.readInt();
		if (logicalDeviceIconsLength < 0) throw new RuntimeException("Array cannot be null.");
		if (logicalDeviceIconsLength > 8388352) throw new RuntimeException("Array logicalDeviceIcons length over limit.");
	
		logicalDeviceIcons = new NamedItem[logicalDeviceIconsLength];
		for (int logicalDeviceIconsIndex = 0; logicalDeviceIconsIndex < logicalDeviceIconsLength; logicalDeviceIconsIndex++) {
			
			logicalDeviceIcons[logicalDeviceIconsIndex] = new NamedItem();
			logicalDeviceIcons[logicalDeviceIconsIndex].readFrom(reader);
		}
		// Device groups drop back to the 65534 limit, and the messages from here on spell field
		// names with a leading underscore.
		int deviceGroupsLength = reader.readInt();
		if (deviceGroupsLength < 0) throw new RuntimeException("Array cannot be null.");
		if (deviceGroupsLength > 65534) throw new RuntimeException("Array _deviceGroups length over limit.");
	
		deviceGroups = new DeviceGroup[deviceGroupsLength];
		for (int deviceGroupsIndex = 0; deviceGroupsIndex < deviceGroupsLength; deviceGroupsIndex++) {
			
			deviceGroups[deviceGroupsIndex] = new DeviceGroup();
			deviceGroups[deviceGroupsIndex].readFrom(reader);
		}
		// Each user is read through UserRecord.read, which takes two ints and then a string per
		// record.
		int usersLength = reader.readInt();
		if (usersLength < 0) throw new RuntimeException("Array cannot be null.");
		if (usersLength > 65534) throw new RuntimeException("Array _users length over limit.");
	
		users = new UserRecord[usersLength];
		for (int usersIndex = 0; usersIndex < usersLength; usersIndex++) {
			
			users[usersIndex] = new UserRecord();
			users[usersIndex].read(reader);
		}
		// Group pairs have a limit of their own, 131068, and read through IntPair.readFields.
		int groupsLength = reader.readInt();
		if (groupsLength < 0) throw new RuntimeException("Array cannot be null.");
		if (groupsLength > 131068) throw new RuntimeException("Array _groups length over limit.");
	
		groups = new IntPair[groupsLength];
		for (int groupsIndex = 0; groupsIndex < groupsLength; groupsIndex++) {
			
			groups[groupsIndex] = new IntPair();
			groups[groupsIndex].readFields(reader);
		}
		// Permissions come last under the largest limit, 33553408; a role byte with no matching
		// constant in any element throws out of this method.
		int permissionsLength = reader.readInt();
		if (permissionsLength < 0) throw new RuntimeException("Array cannot be null.");
		if (permissionsLength > 33553408) throw new RuntimeException("Array _permissions length over limit.");
	
		permissions = new Permission[permissionsLength];
		for (int permissionsIndex = 0; permissionsIndex < permissionsLength; permissionsIndex++) {
			
			permissions[permissionsIndex] = new Permission();
			permissions[permissionsIndex].read(reader);
		}
	}

	/**
	 * Header first, then fields, mirroring decode.
	 */
	public void encode(ByteReader writer) {
		writeHeader(writer);
		writeSnapshotFields(writer);
	}

	/**
	 * Writes the fourteen arrays in exactly the order readSnapshotFields reads them, so any
	 * reordering here must be matched there.
	 */
	protected void writeSnapshotFields(ByteReader writer) {
		// Every write block maps a null array to -1 so one negative check rejects it, then applies
		// the reader's limit. It writes the count and refuses a null element before writing each
		// one. Checks run block by block, so a bad later array throws after the earlier arrays
		// have already been written.
		int hvacUnitsLength = (hvacUnits != null ? hvacUnits.length : -1);
		if (hvacUnitsLength < 0) throw new RuntimeException("hvacUnits can not be null.");
		if (hvacUnitsLength > 65534) throw new RuntimeException("Array hvacUnits length over limit.");
		writer.writeInt(hvacUnitsLength);
		for (int hvacUnitsIndex = 0; hvacUnitsIndex < hvacUnitsLength; hvacUnitsIndex++) {
			
			if (hvacUnits[hvacUnitsIndex] == null) throw new RuntimeException("hvacUnits array has null element.");
			hvacUnits[hvacUnitsIndex].writeTo(writer);
		}
		// Same 65534 limit the reader applies to Zigbee nodes.
		int zigbeeDevicesLength = (zigbeeDevices != null ? zigbeeDevices.length : -1);
		if (zigbeeDevicesLength < 0) throw new RuntimeException("zigbeeDevices can not be null.");
		if (zigbeeDevicesLength > 65534) throw new RuntimeException("Array zigbeeDevices length over limit.");
		writer.writeInt(zigbeeDevicesLength);
		for (int zigbeeDevicesIndex = 0; zigbeeDevicesIndex < zigbeeDevicesLength; zigbeeDevicesIndex++) {
			
			if (zigbeeDevices[zigbeeDevicesIndex] == null) throw new RuntimeException("zigbeeDevices array has null element.");
			zigbeeDevices[zigbeeDevicesIndex].writeTo(writer);
		}
		// LAN entries go out through write, the counterpart of read.
		int lanDevicesLength = (lanDevices != null ? lanDevices.length : -1);
		if (lanDevicesLength < 0) throw new RuntimeException("lanDevices can not be null.");
		if (lanDevicesLength > 65534) throw new RuntimeException("Array lanDevices length over limit.");
		writer.writeInt(lanDevicesLength);
		for (int lanDevicesIndex = 0; lanDevicesIndex < lanDevicesLength; lanDevicesIndex++) {
			
			if (lanDevices[lanDevicesIndex] == null) throw new RuntimeException("lanDevices array has null element.");
			lanDevices[lanDevicesIndex].write(writer);
		}
		// The 8388352 limit covers this array and the six after it, matching the reader.
		int zigbeeEndPointsLength = (zigbeeEndPoints != null ? zigbeeEndPoints.length : -1);
		if (zigbeeEndPointsLength < 0) throw new RuntimeException("zigbeeEndPoints can not be null.");
		if (zigbeeEndPointsLength > 8388352) throw new RuntimeException("Array zigbeeEndPoints length over limit.");
		writer.writeInt(zigbeeEndPointsLength);
		for (int zigbeeEndPointsIndex = 0; zigbeeEndPointsIndex < zigbeeEndPointsLength; zigbeeEndPointsIndex++) {
			
			if (zigbeeEndPoints[zigbeeEndPointsIndex] == null) throw new RuntimeException("zigbeeEndPoints array has null element.");
			zigbeeEndPoints[zigbeeEndPointsIndex].write(writer);
		}
		int zigbeeLogicalDevicesLength = (zigbeeLogicalDevices != null ? zigbeeLogicalDevices.length : -1);
		if (zigbeeLogicalDevicesLength < 0) throw new RuntimeException("zigbeeLogicalDevices can not be null.");
		if (zigbeeLogicalDevicesLength > 8388352) throw new RuntimeException("Array zigbeeLogicalDevices length over limit.");
		writer.writeInt(zigbeeLogicalDevicesLength);
		for (int zigbeeLogicalDevicesIndex = 0; zigbeeLogicalDevicesIndex < zigbeeLogicalDevicesLength; zigbeeLogicalDevicesIndex++) {
			
			if (zigbeeLogicalDevices[zigbeeLogicalDevicesIndex] == null) throw new RuntimeException("zigbeeLogicalDevices array has null element.");
			zigbeeLogicalDevices[zigbeeLogicalDevicesIndex].writeTo(writer);
		}
		int virtualDevicesLength = (virtualDevices != null ? virtualDevices.length : -1);
		if (virtualDevicesLength < 0) throw new RuntimeException("virtualDevices can not be null.");
		if (virtualDevicesLength > 8388352) throw new RuntimeException("Array virtualDevices length over limit.");
		writer.writeInt(virtualDevicesLength);
		for (int virtualDevicesIndex = 0; virtualDevicesIndex < virtualDevicesLength; virtualDevicesIndex++) {
			
			if (virtualDevices[virtualDevicesIndex] == null) throw new RuntimeException("virtualDevices array has null element.");
			virtualDevices[virtualDevicesIndex].writeTo(writer);
		}
		int scenesLength = (scenes != null ? scenes.length : -1);
		if (scenesLength < 0) throw new RuntimeException("scenes can not be null.");
		if (scenesLength > 8388352) throw new RuntimeException("Array scenes length over limit.");
		writer.writeInt(scenesLength);
		for (int scenesIndex = 0; scenesIndex < scenesLength; scenesIndex++) {
			
			if (scenes[scenesIndex] == null) throw new RuntimeException("scenes array has null element.");
			scenes[scenesIndex].writeTo(writer);
		}
		// These three NamedItem lists must stay in the reader's order, since the reader cannot
		// tell them apart by content.
		int deviceNamesLength = (deviceNames != null ? deviceNames.length : -1);
		if (deviceNamesLength < 0) throw new RuntimeException("deviceNames can not be null.");
		if (deviceNamesLength > 8388352) throw new RuntimeException("Array deviceNames length over limit.");
		writer.writeInt(deviceNamesLength);
		for (int deviceNamesIndex = 0; deviceNamesIndex < deviceNamesLength; deviceNamesIndex++) {
			
			if (deviceNames[deviceNamesIndex] == null) throw new RuntimeException("deviceNames array has null element.");
			deviceNames[deviceNamesIndex].writeTo(writer);
		}
		int logicalDeviceNamesLength = (logicalDeviceNames != null ? logicalDeviceNames.length : -1);
		if (logicalDeviceNamesLength < 0) throw new RuntimeException("logicalDeviceNames can not be null.");
		if (logicalDeviceNamesLength > 8388352) throw new RuntimeException("Array logicalDeviceNames length over limit.");
		writer.writeInt(logicalDeviceNamesLength);
		for (int logicalDeviceNamesIndex = 0; logicalDeviceNamesIndex < logicalDeviceNamesLength; logicalDeviceNamesIndex++) {
			
			if (logicalDeviceNames[logicalDeviceNamesIndex] == null) throw new RuntimeException("logicalDeviceNames array has null element.");
			logicalDeviceNames[logicalDeviceNamesIndex].writeTo(writer);
		}
		int logicalDeviceIconsLength = (logicalDeviceIcons != null ? logicalDeviceIcons.length : -1);
		if (logicalDeviceIconsLength < 0) throw new RuntimeException("logicalDeviceIcons can not be null.");
		if (logicalDeviceIconsLength > 8388352) throw new RuntimeException("Array logicalDeviceIcons length over limit.");
		writer.writeInt(logicalDeviceIconsLength);
		for (int logicalDeviceIconsIndex = 0; logicalDeviceIconsIndex < logicalDeviceIconsLength; logicalDeviceIconsIndex++) {
			
			if (logicalDeviceIcons[logicalDeviceIconsIndex] == null) throw new RuntimeException("logicalDeviceIcons array has null element.");
			logicalDeviceIcons[logicalDeviceIconsIndex].writeTo(writer);
		}
		// Device groups, users, group pairs and permissions are checked against 65534, 65534,
		// 131068 and 33553408, the same values the reader uses.
		int deviceGroupsLength = (deviceGroups != null ? deviceGroups.length : -1);
		if (deviceGroupsLength < 0) throw new RuntimeException("_deviceGroups can not be null.");
		if (deviceGroupsLength > 65534) throw new RuntimeException("Array _deviceGroups length over limit.");
		writer.writeInt(deviceGroupsLength);
		for (int deviceGroupsIndex = 0; deviceGroupsIndex < deviceGroupsLength; deviceGroupsIndex++) {
			
			if (deviceGroups[deviceGroupsIndex] == null) throw new RuntimeException("_deviceGroups array has null element.");
			deviceGroups[deviceGroupsIndex].writeTo(writer);
		}
		int usersLength = (users != null ? users.length : -1);
		if (usersLength < 0) throw new RuntimeException("_users can not be null.");
		if (usersLength > 65534) throw new RuntimeException("Array _users length over limit.");
		writer.writeInt(usersLength);
		for (int usersIndex = 0; usersIndex < usersLength; usersIndex++) {
			
			if (users[usersIndex] == null) throw new RuntimeException("_users array has null element.");
			users[usersIndex].write(writer);
		}
		int groupsLength = (groups != null ? groups.length : -1);
		if (groupsLength < 0) throw new RuntimeException("_groups can not be null.");
		if (groupsLength > 131068) throw new RuntimeException("Array _groups length over limit.");
		writer.writeInt(groupsLength);
		for (int groupsIndex = 0; groupsIndex < groupsLength; groupsIndex++) {
			
			if (groups[groupsIndex] == null) throw new RuntimeException("_groups array has null element.");
			// Group pairs write through writeFields, the counterpart of readFields.
			groups[groupsIndex].writeFields(writer);
		}
		int permissionsLength = (permissions != null ? permissions.length : -1);
		if (permissionsLength < 0) throw new RuntimeException("_permissions can not be null.");
		if (permissionsLength > 33553408) throw new RuntimeException("Array _permissions length over limit.");
		writer.writeInt(permissionsLength);
		for (int permissionsIndex = 0; permissionsIndex < permissionsLength; permissionsIndex++) {
			
			if (permissions[permissionsIndex] == null) throw new RuntimeException("_permissions array has null element.");
			permissions[permissionsIndex].write(writer);
		}
	}
}
