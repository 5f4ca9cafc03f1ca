package app.protocol;

import app.io.ByteReader;
import app.io.HubMessage;

public class SingleValue extends HubMessage {

	public int value;

	public SingleValue() {
	}

	public SingleValue(int value) {
		
		this.value = value;
	}

	@Override
	public int getMessageType() {
		return 10403;
	}

	public void decode( ByteReader reader) {
		decodeHeader(reader);
		value = reader.readInt();
	}

	public void encode(ByteReader writer) {
		encodeHeader(writer);
		writer.writeInt(value);
	}
}
