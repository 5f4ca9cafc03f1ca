/*
 * Carries one fixed-width int after the common header; the no-argument constructor leaves value at
 * 0 until decode fills it.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SingleValue extends HubMessage {

	public int value;

	public SingleValue() {
	}

	public SingleValue(int value) {
		
		this.value = value;
	}

	@Override
	public int getTypeId() {
		return 10403;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		value = reader.readInt();
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		writer.writeInt(value);
	}
}
