/*
 * Kinds of device that a BaseDevice subclass reports through getDeviceType.
 */
package app.device;

public enum DeviceType
{
	Zigbee, Scene, LAN, Task, VirtualDevice, TaskVariable, Onvif
}
