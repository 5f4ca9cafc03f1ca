/*
 * Carries one short value after the shared header, read with readShort and written with
 * writeShort; the short constructor fills it directly.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Identifier extends HubMessage {
	public static final int Id = 16019;
	public short value;

	public Identifier() {
		super();
	}

	public Identifier(short value) {
		super();
		this.value = value;
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		value = reader.readShort();

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		writer.writeShort(value);

	}

}
