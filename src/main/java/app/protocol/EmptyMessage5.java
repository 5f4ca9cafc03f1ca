package app.protocol;

import app.io.ByteReader;
import app.io.HubMessage;

public class EmptyMessage5 extends HubMessage {

	@Override
	public int getMessageType() {
		return 10701;
	}

	public void decode( ByteReader reader) {
		decodeHeader(reader);
	}

	public void encode(ByteReader writer) {
		encodeHeader(writer);
	}
}
