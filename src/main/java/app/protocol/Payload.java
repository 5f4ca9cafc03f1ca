/*
 * Wraps one NamedChannel body after the shared header, delegating to its readFrom and writeTo;
 * write needs body to be non-null.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Payload extends HubMessage {
	public static final int Id = 16050;
	public NamedChannel body;

	public Payload() {
		super();
	}

	public Payload(NamedChannel body) {
		super();
		this.body = body;
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		body = new NamedChannel();
		body.readFrom(reader);

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		body.writeTo(writer);

	}

}
