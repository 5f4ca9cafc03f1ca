/*
 * Carries one int timeout after the shared header, written and read as a fixed-width int.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Duration extends HubMessage {
	public static final int Id = 10506;
	public int timeout;

	public Duration() {
		super();
	}

	public Duration(int timeout) {
		super();
		this.timeout = timeout;
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		timeout = reader.readInt();

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		// No bounds are checked, so any int, including a negative one, is written as is.
		writer.writeInt(timeout);
	}

}
