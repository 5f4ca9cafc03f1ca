/*
 * Message with no body, identical in shape to EmptyMessage5 and differing only in the type id it
 * reports.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyReply extends HubMessage {

	@Override
	public int getTypeId() {
		return 16080;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
	}
}
