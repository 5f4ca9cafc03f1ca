/*
 * Holds a flags word and up to 1024 access entries, serialized after the common header as flags,
 * count, entries. decode builds a fresh AccessEntry for each slot from the reader. encode needs a
 * non-null array with no null elements and writes the count first so the reader can size its
 * array.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class AttributesMessage2 extends HubMessage {

	public int flags;
	public AccessEntry[] attributes;

	@Override
	public int getTypeId() {
		return 10606;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		flags = reader.readInt();
		// The count is bounded to 0..1024 before allocation, so a corrupt count can never allocate
		// more than 1024 slots.
		int attributesLength = reader.readInt();
		if (attributesLength < 0) throw new RuntimeException("Array cannot be null.");
		if (attributesLength > 1024) throw new RuntimeException("Array _attributes length over limit.");
	
		attributes = new AccessEntry[attributesLength];
		for (int attributesIndex = 0; attributesIndex < attributesLength; attributesIndex++) {
			
			attributes[attributesIndex] = new AccessEntry();
			attributes[attributesIndex].readFrom(reader);
		}
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		writer.writeInt(flags);
		// Null maps to -1, so the single negative check also rejects a missing array.
		int attributesLength = (attributes != null ? attributes.length : -1);
		if (attributesLength < 0) throw new RuntimeException("_attributes can not be null.");
		if (attributesLength > 1024) throw new RuntimeException("Array _attributes length over limit.");
		writer.writeInt(attributesLength);
		for (int attributesIndex = 0; attributesIndex < attributesLength; attributesIndex++) {
			
			if (attributes[attributesIndex] == null) throw new RuntimeException("_attributes array has null element.");
			attributes[attributesIndex].writeTo(writer);
		}
	}
}
