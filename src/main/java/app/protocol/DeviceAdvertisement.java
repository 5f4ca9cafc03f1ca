/*
 * Describes an advertised device: a version, identifying strings, a six-byte MAC, a network
 * address, lists of DNS-SD services and UPnP devices and services, a name and a DateTime. It has
 * no message header or type id, and read and write process the fields in the same fixed order
 * while nested types handle their own bytes. dnssdServices and upnpDevices are capped at 128
 * entries on both sides. upnpServices has no count cap and is grown in steps on read. Strings are
 * written with a limit argument of 1024.
 */
package app.protocol;

import codec.ByteReader;
import app.time.DateTime;

import java.util.Arrays;

// Device Advertisement
public class DeviceAdvertisement {
	/**
	 * Written first, as a varint.
	 */
	public int version;
	
	public String urn;
	
	public String manufacturer;
	
	public String friendlyName;
	
	public String modelName;
	
	public String modelNumber;
	
	public MacAddress deviceIdentity;
	
	public NetworkAddress2 addressInfo;
	
	public NamedItem dnssdServices[];
	
	public UrnLocationEntry upnpDevices[];
	
	public UrnLocationEntry upnpServices[];
	
	public String name;
	
	public DateTime security;

	public DeviceAdvertisement() {
		super();
	}

	public void read(ByteReader reader) {
		version = reader.readVarInt();
		urn = reader.readString();
		manufacturer = reader.readString();
		friendlyName = reader.readString();
		modelName = reader.readString();
		modelNumber = reader.readString();
		// deviceIdentity reads exactly six bytes, so no length prefix precedes it.
		deviceIdentity = new MacAddress();
		deviceIdentity.read(reader);
		addressInfo = new NetworkAddress2();
		addressInfo.read(reader);
		// read array _dnssdServices
		int lendnssdServices = reader.readVarInt();
		if (lendnssdServices < 0)
			throw new RuntimeException("Array cannot be null.");
		// Counts above 128 throw before the array is allocated.
		if (lendnssdServices > 128)
			throw new RuntimeException("Array length over limit.");
		dnssdServices = new NamedItem[lendnssdServices];
		for (int i = 0; i < lendnssdServices; i++) {
			dnssdServices[i] = new NamedItem();
			dnssdServices[i].readFrom(reader);
		}
		// read array _upnpDevices
		int lenupnpDevices = reader.readVarInt();
		if (lenupnpDevices < 0)
			throw new RuntimeException("Array cannot be null.");
		if (lenupnpDevices > 128)
			throw new RuntimeException("Array length over limit.");
		upnpDevices = new UrnLocationEntry[lenupnpDevices];
		for (int i = 0; i < lenupnpDevices; i++) {
			upnpDevices[i] = new UrnLocationEntry();
			upnpDevices[i].read(reader);
		}
		// read array _upnpServices
		int lenupnpServices = reader.readVarInt();
		if (lenupnpServices < 0)
			throw new RuntimeException("Array cannot be null.");
		// The array starts at no more than 64 slots and doubles when full, capped at the declared
		// count. For a count of 200 the length goes 64, 128, 200, so the final array length equals
		// the count; a count of 0 gives an empty array.
		upnpServices = new UrnLocationEntry[Math.min(lenupnpServices, 64)];
		for (int i = 0; i < lenupnpServices; i++) {
			if (i == upnpServices.length)
				upnpServices = Arrays.copyOf(upnpServices, (int) Math.min(lenupnpServices, 2L * upnpServices.length));
			upnpServices[i] = new UrnLocationEntry();
			upnpServices[i].read(reader);
		}
		// name comes after all three lists, so every list must be consumed fully before it is
		// read.
		name = reader.readString();
		security = new DateTime();
		// security is decoded by DateTime.readFrom as the last field.
		security.readFrom(reader);

	}

	public void write(ByteReader writer) {
		writer.writeVarInt(version);

		// write field _urn
		if (urn == null) {
			throw new RuntimeException("String _urn cannot be null.");
		}
		// A null throws before any bytes of this field are written, but the earlier fields are
		// already in writer.
		writer.writeString(urn, 1024);

		// write field _manufacturer
		if (manufacturer == null) {
			throw new RuntimeException("String _manufacturer cannot be null.");
		}
		writer.writeString(manufacturer, 1024);

		// write field _friendlyName
		if (friendlyName == null) {
			throw new RuntimeException("String _friendlyName cannot be null.");
		}
		writer.writeString(friendlyName, 1024);

		// write field _modelName
		if (modelName == null) {
			throw new RuntimeException("String _modelName cannot be null.");
		}
		writer.writeString(modelName, 1024);

		// write field _modelNumber
		if (modelNumber == null) {
			throw new RuntimeException("String _modelNumber cannot be null.");
		}
		writer.writeString(modelNumber, 1024);
		// deviceIdentity.write throws unless its address array has exactly six bytes.
		deviceIdentity.write(writer);
		addressInfo.write(writer);

		// write array _dnssdServices
		int lendnssdServices = dnssdServices != null ? dnssdServices.length : -1;
		if (lendnssdServices < 0)
			throw new RuntimeException("_dnssdServices can not be null.");
		if (lendnssdServices > 128)
			throw new RuntimeException("Array _dnssdServices length over limit.");
		writer.writeVarInt(lendnssdServices);
		for (int i = 0; i < lendnssdServices; i++) {
			if (dnssdServices[i] == null)
				throw new RuntimeException("_dnssdServices array has null element.");
			dnssdServices[i].writeTo(writer);
		}

		// write array _upnpDevices
		int lenupnpDevices = upnpDevices != null ? upnpDevices.length : -1;
		if (lenupnpDevices < 0)
			throw new RuntimeException("_upnpDevices can not be null.");
		if (lenupnpDevices > 128)
			throw new RuntimeException("Array _upnpDevices length over limit.");
		writer.writeVarInt(lenupnpDevices);
		for (int i = 0; i < lenupnpDevices; i++) {
			if (upnpDevices[i] == null)
				throw new RuntimeException("_upnpDevices array has null element.");
			upnpDevices[i].write(writer);
		}

		// write array _upnpServices
		int lenupnpServices = upnpServices != null ? upnpServices.length : -1;
		if (lenupnpServices < 0)
			throw new RuntimeException("_upnpServices can not be null.");
		// No upper bound is checked for this list, which matches the read side.
		writer.writeVarInt(lenupnpServices);
		for (int i = 0; i < lenupnpServices; i++) {
			if (upnpServices[i] == null)
				throw new RuntimeException("_upnpServices array has null element.");
			upnpServices[i].write(writer);
		}

		// write field _name
		if (name == null) {
			throw new RuntimeException("String _name cannot be null.");
		}
		writer.writeString(name, 1024);
		// security must be non-null; it is the final field, mirroring readFrom in read.
		security.writeTo(writer);

	}

}
