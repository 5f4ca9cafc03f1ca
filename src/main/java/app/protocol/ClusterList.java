/*
 * Holds a kind, a flag short and a list of short cluster ids, with no message header. The layout
 * is the kind ordinal as one byte, flags as a short, then a varint count of at most 254 followed
 * by that many shorts.
 */
package app.protocol;

import codec.ByteReader;

public class ClusterList {
	public LoadMode kind;
	
	public short flags;
	
	public short clusterIds[];

	public ClusterList() {
		super();
	}

	public ClusterList(LoadMode kind, short flags, short[] clusterIds) {
		super();
		this.kind = kind;
		this.flags = flags;
		this.clusterIds = clusterIds;
	}

	public void read(ByteReader reader) {
		// kind is indexed by the raw byte, so an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		kind = LoadMode.values()[reader.readByte()];
		flags = reader.readShort();
		// read array clusterIds
		int lenclusterIds = reader.readVarInt();
		if (lenclusterIds < 0)
			throw new RuntimeException("Array cannot be null.");
		if (lenclusterIds > 254)
			throw new RuntimeException("Array length over limit.");
		clusterIds = new short[lenclusterIds];
		for (int i = 0; i < lenclusterIds; i++) {
			clusterIds[i] = reader.readShort();
		}

	}

	public void write(ByteReader writer) {
		writer.writeByte((byte) kind.ordinal());
		writer.writeShort(flags);

		// write array clusterIds
		int lenclusterIds = clusterIds != null ? clusterIds.length : -1;
		// A null clusterIds maps to -1 and is rejected here, and lengths over 254 are rejected on
		// the next check.
		if (lenclusterIds < 0)
			throw new RuntimeException("_clusterIds can not be null.");
		if (lenclusterIds > 254)
			throw new RuntimeException("Array _clusterIds length over limit.");
		writer.writeVarInt(lenclusterIds);
		for (int i = 0; i < lenclusterIds; i++) {
			writer.writeShort(clusterIds[i]);
		}

	}

}
