/*
 * Message with no body: encode and decode handle only the common header, so its type id alone
 * carries meaning.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class EmptyMessage5 extends HubMessage {

	@Override
	public int getTypeId() {
		return 10701;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
	}
}
