/*
 * A task device on endpoint 0, with cluster 0x6 on both sides and profile 0xF000, that always
 * counts as a load.
 */
package app.device;

public final class TaskDevice extends BaseDevice
{
	public TaskDevice(int id) {
		super(id, 0);
	}
	
	@Override
    public short[] getServerIds() {
	    return new short[] {0x6};
    }

	@Override
    public short[] getClientIds() {
	     return new short[] {0x6};
    }

	@Override
    public DeviceType getDeviceType() {
    	return DeviceType.Task;
    }
	
	@Override
	public short getProfileId() {
		return (short)0xF000;
	}
	
	@Override
	public boolean isLoad() {
		return true;
	}
}
