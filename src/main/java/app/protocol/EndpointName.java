/*
 * Pairs an endpoint id, sent as a varint, with a name string written with a limit argument of 256,
 * after the shared header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EndpointName extends HubMessage {
	public static final int Id = 16011;
	public int endpointId;
	public String name;

	public EndpointName() {
		super();
	}

	public EndpointName(int endpointId, String name) {
		super();
		this.endpointId = endpointId;
		this.name = name;
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		endpointId = reader.readVarInt();
		name = reader.readString();

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		writer.writeVarInt(endpointId);

		// write field name
		if (name == null) {
			throw new RuntimeException("String _name cannot be null.");
		}
		writer.writeString(name, 256);
	}

}
