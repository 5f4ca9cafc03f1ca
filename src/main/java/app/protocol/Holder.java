/*
 * Wraps one ActionGroup after the shared header, delegating its bytes to readFrom and writeTo.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class Holder extends HubMessage {
	public static final int Id = 10505;
	public ActionGroup holder;

	public Holder() {
		super();
	}

	public Holder(ActionGroup holder) {
		super();
		this.holder = holder;
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		holder = new ActionGroup();
		holder.readFrom(reader);

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		// holder must be set, since a null field throws NullPointerException here.
		holder.writeTo(writer);

	}

}
