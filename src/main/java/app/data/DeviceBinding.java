/*
 * Pairs a device instance with the record header that holds its settings.
 */
package app.data;

import app.protocol.RecordHeader;

public class DeviceBinding
{
	public DeviceInstance instance;
	public RecordHeader settings;

	public DeviceBinding(DeviceInstance instance, RecordHeader settings)
	{
		this.instance = instance;
		this.settings = settings;
	}
}
