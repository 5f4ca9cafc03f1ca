/*
 * Common base for devices: it holds a logical id, an endpoint id and a list of attribute entries.
 * It reads fixed cluster and attribute pairs from that list and falls back to defaults when an
 * entry is absent or unreadable. Subclasses supply the cluster id lists, type, profile and load
 * flag. Cluster membership and the primary cluster are derived from those lists.
 */
package app.device;

import java.util.ArrayList;

import app.device.lookup.HubState;
import app.protocol.AccessEntry;

public abstract class BaseDevice 
{
	private int logicalId;
	private int endpointId;
	/**
	 * Starts as the shared empty list. putAttribute and setAttributes swap in a private list
	 * before adding, so the shared list stays empty.
	 */
	private ArrayList<AccessEntry> attributes = EMPTY_ATTRIBUTES;

	/**
	 * getPrimaryId checks these in this order, so a device with both 0x201 and 0x06 reports 0x201.
	 */
	private static final short[] primaryIds = new short[] 
			{
		0x201, 0x502, 0x08, 0x12, 0x13, 0x14, 0x06, 0x05 
			};

	private static final ArrayList<AccessEntry> EMPTY_ATTRIBUTES = new ArrayList<AccessEntry>();

	public BaseDevice(int id, int endpointId) {
		this.logicalId = id;
		this.endpointId = endpointId;
	}

	public abstract DeviceType getDeviceType();

	public abstract boolean isLoad();
	public abstract short getProfileId();

	public abstract short[] getServerIds();
	
	public int getEndpointId() {
		return endpointId;
	}

	public AccessEntry findAttribute(short clusterId, short attrId) {
		for(AccessEntry ae : attributes) {
			if(ae.id==clusterId && ae.flags==attrId) {
				return ae;
			}
		}
		return null;
	}

	public ArrayList<AccessEntry> getAttributes() {
		return attributes;
	}

	public short getPrimaryId() {
		for(short id : primaryIds) {
			if(hasCluster(id)) {
				return id;
			}
		}
		// When no listed cluster is present, the first server id is used, then the first client
		// id, and -1 when both lists are empty.
		if(getServerIds().length>0) {
			return getServerIds()[0];
		}
		else if(getClientIds().length>0) {
			return getClientIds()[0];
		}
		return -1;
	}
	public int getLevel() {
		int level = 0;
		AccessEntry e = findAttribute((short)0x01, (short)0x8020);
		if(e!=null) {
			try {
				level = AttributeUtils.getInt(e);
			}
			catch(Exception ee) {
			}
		}
		return level;
	}

	public boolean isReachable() {
		AccessEntry e = findAttribute((short)0, (short)0x12);
		// An absent or unreadable report counts as reachable; a value other than 0 or 1 makes
		// getBoolValue throw, which also leaves true.
		boolean reachable = true;
		if(e!=null) {
			try {
				reachable = AttributeUtils.getBoolValue(e);
			}
			catch(Exception ee) {
			}
		}
		return reachable;
	}
	
	public byte getStatusByte() {
		AccessEntry e2 = findAttribute((short)0xFC01, (short)0x0);
		byte status = -1;
		if(e2!=null) {
			try {
				// The cast keeps the low 8 bits, so a stored 0xFF reads as -1, the same value a
				// missing attribute gives.
				status = (byte)AttributeUtils.getInt(e2);
			}
			catch(Exception ee) {
			}
		}
		return status;
	}

	public abstract short[] getClientIds();

	/**
	 * Multistate RelinquishDefault (0x68) of the primary cluster, or -1 when it is absent.
	 */
	public int getDefaultPosition() {
		return AttributeUtils.getIntFromDevice(this, getPrimaryId(), (short)0x68, -1);
	}

	public String[] getEnumNames() {
		return null;
	}
	
	public int getLogicalId() {
		return logicalId;
	}

	public int getBatteryLevel() {
		AccessEntry e = findAttribute((short)0xFC70, (short)0x05);
		// -1 marks a missing or unreadable battery level.
		if(e==null) return -1;
		try {
			return AttributeUtils.getInt(e);
		}
		catch(Exception ee) {
		}
		return -1;
	}

	public int getBatteryVoltage() {
		AccessEntry e = findAttribute((short)0xFC70, (short)0x04);
		if(e==null) return -1;
		try {
			return AttributeUtils.getInt(e);
		}
		catch(Exception ee) {
		}
		return -1;
	}

	public boolean isZigbeeCompatible() {
		// The type check short-circuits before the cast, so only Zigbee devices are cast and
		// looked up by node id in the hub state.
		return getDeviceType()==DeviceType.Zigbee && DeviceTypes.isRemote(HubState.getZigbeeNode(((ZigbeeDevice)this).getNodeId()).label);
	}

	public boolean isSwitchLike() {
		return hasCluster((short)0x12) || hasCluster((short)0x13) || hasCluster((short)0x14);
	}

	public void setLogicalId(int logicalId) {
		// A logical id can be set only while the current one is negative; any later call throws.
		if(this.logicalId>=0) {
			throw new RuntimeException("resetLogicalDeviceId");
		}
		this.logicalId = logicalId;
	}

	public void setEndpointId(int endpointId) {
		this.endpointId = endpointId;
	}

	public void setAttributes(AccessEntry[] attributes) {
		// An empty array leaves the current list unchanged.
		if(attributes.length>0) {
			this.attributes = new ArrayList<AccessEntry>();
			for(AccessEntry ae : attributes) {
				this.attributes.add(ae);
			}
		}
	}

	public boolean hasCluster(short clusterId) {
		return hasServerCluster(clusterId) || hasClientCluster(clusterId);
	}

	public boolean hasServerCluster(short clusterId) {
		short[] ids = getServerIds();
		if(ids!=null) {
			for(short id : ids) {
				if(id==clusterId) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasClientCluster(short clusterId) {
		short[] ids = getClientIds();
		if(ids!=null) {
			for(short id : ids) {
				if(id==clusterId) {
					return true;
				}
			}
		}
		return false;
	}

    public void putAttribute(AccessEntry entry) {
        if(attributes==EMPTY_ATTRIBUTES) {
            attributes = new ArrayList<AccessEntry>();
        }

		boolean replaced = false;
		// An entry with the same id and flags is replaced at its position, keeping list order;
		// otherwise the new entry is appended.
		for(int i = 0; i<attributes.size(); i++) {
			AccessEntry old = attributes.get(i);
			if(old.id==entry.id && old.flags==entry.flags) {
				replaced = true;
				attributes.set(i, entry);
				break;
			}
		}
		if(!replaced) {
			attributes.add(entry);
		}
    }
}
