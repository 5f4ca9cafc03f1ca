/*
 * Describes one node: a short id, three single-byte fields and a list of up to 255 neighbor ids
 * stored as shorts. decode and encode share the order id, type, status, depth, count, neighbors.
 * The count travels as a full int even though it never exceeds 255.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NeighborInfo extends HubMessage {

	public short nodeId;
	public byte type;
	public byte status;
	public byte depth;
	public short[] neighbors;

	@Override
	public int getTypeId() {
		return 16108;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		nodeId = reader.readShort();
		type = reader.readByte();
		status = reader.readByte();
		depth = reader.readByte();
		// Counts outside 0..255 are refused before allocation; a count of 2 then reads exactly two
		// shorts into a two-element array.
		int neighborsLength = reader.readInt();
		if (neighborsLength < 0) throw new RuntimeException("Array cannot be null.");
		if (neighborsLength > 255) throw new RuntimeException("Array neighbors length over limit.");
	
		neighbors = new short[neighborsLength];
		for (int neighborsIndex = 0; neighborsIndex < neighborsLength; neighborsIndex++) {
			
			neighbors[neighborsIndex] = reader.readShort();
		}
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		writer.writeShort(nodeId);
		writer.writeByte(type);
		writer.writeByte(status);
		writer.writeByte(depth);
		// Null maps to -1, so encode rejects it with the same negative check that decode applies.
		int neighborsLength = (neighbors != null ? neighbors.length : -1);
		if (neighborsLength < 0) throw new RuntimeException("neighbors can not be null.");
		if (neighborsLength > 255) throw new RuntimeException("Array neighbors length over limit.");
		writer.writeInt(neighborsLength);
		for (int neighborsIndex = 0; neighborsIndex < neighborsLength; neighborsIndex++) {
			
			writer.writeShort(neighbors[neighborsIndex]);
		}
	}
}
