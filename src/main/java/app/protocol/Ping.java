/*
 * Has no body beyond the shared header; read and write only call readHeader and writeHeader.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Ping extends HubMessage {
	public static final int Id = 11002;

	public Ping() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);

	}

	public void write(ByteReader writer) {
		writeHeader(writer);

	}

}
