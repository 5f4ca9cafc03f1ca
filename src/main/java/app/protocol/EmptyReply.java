package app.protocol;

import app.io.ByteReader;
import app.io.HubMessage;

public class EmptyReply extends HubMessage {

	@Override
	public int getMessageType() {
		return 16080;
	}

	public void decode( ByteReader reader) {
		decodeHeader(reader);
	}

	public void encode(ByteReader writer) {
		encodeHeader(writer);
	}
}
