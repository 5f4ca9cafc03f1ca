/*
 * Holds a primary device and an array of devices. When Zigbee devices are swapped in or removed by
 * node id, the array is replaced rather than edited.
 */
package app.device;

import java.util.ArrayList;

public final class DeviceList 
{
    public BaseDevice primaryDevice;
    public BaseDevice[] devices;
    
    public static final DeviceList EMPTY = new DeviceList(null, new BaseDevice[0]);
    
    public DeviceList(BaseDevice primary, BaseDevice[] devices) {
        this.primaryDevice = primary;
        this.devices = devices;
    }
    
	public void replaceDevice(BaseDevice newDevice) {
		ZigbeeDevice zd = (ZigbeeDevice)newDevice;
		boolean added = false;
		ArrayList<BaseDevice> newlist = new ArrayList<BaseDevice>();
		// The first Zigbee-compatible device with the same node id is replaced in place and later
		// ones are dropped; with no match, the new device is appended. The argument must be a
		// ZigbeeDevice.
		for(BaseDevice dev : devices) {
			if(!dev.isZigbeeCompatible() || ((ZigbeeDevice)dev).getNodeId()!=zd.getNodeId()) {
				newlist.add(dev);
			}
			else if(!added) {
				added = true;
				newlist.add(newDevice);
			}
		}
		if(!added) {
			newlist.add(newDevice);
		}
		devices = newlist.toArray(new BaseDevice[0]);
	}
	
	public boolean removeByAddress(short nodeAddress) {
		boolean removed = false;
		ArrayList<BaseDevice> newlist = new ArrayList<BaseDevice>();
		for(BaseDevice dev : devices) {
			if(!dev.isZigbeeCompatible() || ((ZigbeeDevice)dev).getNodeId()!=nodeAddress) {
				newlist.add(dev);
			}
			else {
				removed = true;
			}
		}
		// The array is rebuilt only when something was removed; primaryDevice is never touched.
		if(removed) {
			devices = newlist.toArray(new BaseDevice[0]);
		}
		return removed;
	}
}
