package app.protocol;

import app.io.ByteReader;
import app.io.HubMessage;

public class CountMessage4 extends HubMessage {

	public int count;

	@Override
	public int getMessageType() {
		return 10605;
	}

	public void decode( ByteReader reader) {
		decodeHeader(reader);
		count = reader.readCompactInt();
	}

	public void encode(ByteReader writer) {
		encodeHeader(writer);
		writer.writeCompactInt(count);
	}
}
