/*
 * Pairs a short id with a payload of at most 4096 bytes, written as id, length, bytes, with no
 * message header or type id of its own.
 */
package app.protocol;

import codec.ByteReader;

public class DataBlock {

	public short id;
	public byte[] data;

	public DataBlock() {
	}

	public DataBlock(short id, byte[] data) {
		
		this.id = id;
		this.data = data;
	}

	public void read( ByteReader reader) {
		id = reader.readShort();
		// A negative length is refused, and 4096 is checked before allocation, so data is always a
		// fresh array sized to the count; a count of 3 reads exactly 3 bytes.
		int dataLength = reader.readInt();
		if (dataLength < 0) throw new RuntimeException("Array cannot be null.");
		if (dataLength > 4096) throw new RuntimeException("Array data length over limit.");
		data = new byte[dataLength];
		reader.readBytes(data, 0, dataLength);
	}

	public void write(ByteReader writer) {
		writer.writeShort(id);
		int dataLength = (data != null ? data.length : -1);
		if (dataLength < 0) throw new RuntimeException("data can not be null.");
		if (dataLength > 4096) throw new RuntimeException("Array data length over limit.");
		writer.writeInt(dataLength);
		writer.writeBytes(data, 0, dataLength);
	}
}
