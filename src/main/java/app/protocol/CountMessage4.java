/*
 * Sends one count after the common header in compact int form, so both sides must use the compact
 * calls.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class CountMessage4 extends HubMessage {

	public int count;

	@Override
	public int getTypeId() {
		return 10605;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		count = reader.readCompactInt();
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		writer.writeCompactInt(count);
	}
}
