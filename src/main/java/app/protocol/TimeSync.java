/*
 * Holds start and end times as fixed-width longs, a Version, and a StatState ordinal int, with no
 * message header. read and write keep the order startTime, endTime, header, kind.
 */
package app.protocol;

import codec.ByteReader;
import app.time.Version;

public class TimeSync {
	public long startTime;
	
	public long endTime;
	
	public Version header;
	
	public StatState kind;
	

	public TimeSync() {
		super();
	}

	public TimeSync(long startTime, long endTime, Version header, StatState kind) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
		this.header = header;
		this.kind = kind;
	}

	public void read(ByteReader reader) {
		startTime = reader.readLong();
		endTime = reader.readLong();
		header = new Version();
		header.readFrom(reader);
		// An int outside the range of StatState.values() throws ArrayIndexOutOfBoundsException.
		kind = StatState.values()[reader.readInt()];

	}

	public void write(ByteReader writer) {
		writer.writeLong(startTime);
		writer.writeLong(endTime);
		header.writeTo(writer);
		writer.writeInt(kind.ordinal());

	}

}
