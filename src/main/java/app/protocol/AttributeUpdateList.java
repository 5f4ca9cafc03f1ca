/*
 * Decodes and encodes a hub message made of three length-prefixed lists: device groups to update,
 * integer ids to remove, and attribute groups. After the shared header, read and write walk the
 * same fixed order: updateList, removeList, then deviceAttributes, so a change to one method must
 * be mirrored in the other. Each list carries a varint count capped at 254 in both directions.
 * Elements are handled by DeviceGroup.readFrom/writeTo and AttributeGroup.read/write.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class AttributeUpdateList extends HubMessage {
	/**
	 * Type id returned by getTypeId, identifying this message on the wire.
	 */
	public static final int Id = 16030;
	public DeviceGroup updateList[];
	
	public int removeList[];
	public AttributeGroup deviceAttributes[];

	public AttributeUpdateList() {
		super();
	}

	/**
	 * Stores the three arrays as given without copying them, so later changes to the caller's
	 * arrays show up on write.
	 */
	public AttributeUpdateList(DeviceGroup[] updateList, int[] removeList, AttributeGroup[] deviceAttributes) {
		super();
		this.updateList = updateList;
		this.removeList = removeList;
		this.deviceAttributes = deviceAttributes;
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	/**
	 * readHeader must run first, because write emits the header through writeHeader before any
	 * body field.
	 */
	public void read(ByteReader reader) {
		readHeader(reader);
		// read array updateList
		int lenupdateList = reader.readVarInt();
		// A negative count is rejected, and a count above 254 throws before any allocation, so the
		// array built next holds at most 254 elements; a count of 3, for example, yields three
		// freshly built DeviceGroup entries.
		if (lenupdateList < 0)
			throw new RuntimeException("Array cannot be null.");
		if (lenupdateList > 254)
			throw new RuntimeException("Array length over limit.");
		updateList = new DeviceGroup[lenupdateList];
		for (int i = 0; i < lenupdateList; i++) {
			updateList[i] = new DeviceGroup();
			updateList[i].readFrom(reader);
		}
		// read array removeList
		int lenremoveList = reader.readVarInt();
		if (lenremoveList < 0)
			throw new RuntimeException("Array cannot be null.");
		if (lenremoveList > 254)
			throw new RuntimeException("Array length over limit.");
		removeList = new int[lenremoveList];
		for (int i = 0; i < lenremoveList; i++) {
			// Ids use readInt, not readVarInt, matching writeInt in write.
			removeList[i] = reader.readInt();
		}
		// read array deviceAttributes
		int lendeviceAttributes = reader.readVarInt();
		if (lendeviceAttributes < 0)
			throw new RuntimeException("Array cannot be null.");
		if (lendeviceAttributes > 254)
			throw new RuntimeException("Array length over limit.");
		deviceAttributes = new AttributeGroup[lendeviceAttributes];
		for (int i = 0; i < lendeviceAttributes; i++) {
			deviceAttributes[i] = new AttributeGroup();
			deviceAttributes[i].read(reader);
		}

	}

	public void write(ByteReader writer) {
		writeHeader(writer);

		// write array updateList
		int lenupdateList = updateList != null ? updateList.length : -1;
		if (lenupdateList < 0)
			throw new RuntimeException("_updateList can not be null.");
		if (lenupdateList > 254)
			throw new RuntimeException("Array _updateList length over limit.");
		// The count goes out before the elements, and a null element aborts after the earlier
		// bytes have already gone to writer.
		writer.writeVarInt(lenupdateList);
		for (int i = 0; i < lenupdateList; i++) {
			if (updateList[i] == null)
				throw new RuntimeException("_updateList array has null element.");
			updateList[i].writeTo(writer);
		}

		// write array removeList
		int lenremoveList = removeList != null ? removeList.length : -1;
		if (lenremoveList < 0)
			throw new RuntimeException("_removeList can not be null.");
		if (lenremoveList > 254)
			throw new RuntimeException("Array _removeList length over limit.");
		writer.writeVarInt(lenremoveList);
		for (int i = 0; i < lenremoveList; i++) {
			writer.writeInt(removeList[i]);
		}

		// write array deviceAttributes
		int lendeviceAttributes = deviceAttributes != null ? deviceAttributes.length : -1;
		if (lendeviceAttributes < 0)
			throw new RuntimeException("_deviceAttributes can not be null.");
		if (lendeviceAttributes > 254)
			throw new RuntimeException("Array _deviceAttributes length over limit.");
		writer.writeVarInt(lendeviceAttributes);
		for (int i = 0; i < lendeviceAttributes; i++) {
			if (deviceAttributes[i] == null)
				throw new RuntimeException("_deviceAttributes array has null element.");
			deviceAttributes[i].write(writer);
		}

	}

}
