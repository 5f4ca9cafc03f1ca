/*
 * Lists the endpoints of one source node. After the shared header comes a NodeInfo2 through
 * readFrom/writeTo, then a varint count of at most 254 and that many EndpointDescriptor entries.
 * read and write apply the same cap and order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EndPointList extends HubMessage {
	public static final int Id = 16012;
	public NodeInfo2 source;
	public EndpointDescriptor endPoints[];

	public EndPointList() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		// The source is decoded before the list because write emits it first.
		source = new NodeInfo2();
		source.readFrom(reader);
		// read array endPoints
		int lenendPoints = reader.readVarInt();
		if (lenendPoints < 0)
			throw new RuntimeException("Array cannot be null.");
		if (lenendPoints > 254)
			throw new RuntimeException("Array length over limit.");
		endPoints = new EndpointDescriptor[lenendPoints];
		for (int i = 0; i < lenendPoints; i++) {
			endPoints[i] = new EndpointDescriptor();
			endPoints[i].read(reader);
		}

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		source.writeTo(writer);

		// write array endPoints
		int lenendPoints = endPoints != null ? endPoints.length : -1;
		if (lenendPoints < 0)
			throw new RuntimeException("_endPoints can not be null.");
		if (lenendPoints > 254)
			throw new RuntimeException("Array _endPoints length over limit.");
		writer.writeVarInt(lenendPoints);
		for (int i = 0; i < lenendPoints; i++) {
			if (endPoints[i] == null)
				throw new RuntimeException("_endPoints array has null element.");
			endPoints[i].write(writer);
		}

	}

}
