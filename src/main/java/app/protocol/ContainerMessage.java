/*
 * Wraps a single ShortValueRecord behind the shared header, delegating its fields to readFields
 * and writeFields.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ContainerMessage extends HubMessage {
	public static final int Id = 16106;
	public ShortValueRecord record;

	public ContainerMessage() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		record = new ShortValueRecord();
		record.readFields(reader);

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		// record must be set before write, because a null record throws NullPointerException.
		record.writeFields(writer);

	}

}
