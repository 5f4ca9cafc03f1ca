/*
 * Pairs a TimeSync with a ProjectInfo after the shared header. read builds fresh instances and
 * decodes them in order, and write emits them the same way, so both fields must be non-null.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TimedPair extends HubMessage {
	public static final int Id = 10707;
	public TimeSync first;
	public ProjectInfo second;

	public TimedPair() {
		super();
	}

	public TimedPair(TimeSync first, ProjectInfo second) {
		super();
		this.first = first;
		this.second = second;
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		first = new TimeSync();
		first.read(reader);
		second = new ProjectInfo();
		second.readFrom(reader);

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		first.write(writer);
		second.writeTo(writer);

	}

}
